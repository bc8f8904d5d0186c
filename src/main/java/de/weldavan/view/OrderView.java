/*
 * Shows orders in a JavaFX table, with each order held as one OrderEntry row. setOrders replaces
 * all rows, add appends one, and remove drops the first row with a matching id. All three change
 * the observable list that getView binds to the table, so the table updates without being rebuilt.
 * Each call to getView adds another set of five columns to the same table.
 */
package de.weldavan.view;

import de.weldavan.data.objects.Order;

import java.util.ArrayList;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class OrderView {
	private TableView table = new TableView();
	/**
	 * Bound to the table by getView; rows added before that call appear once the list is bound.
	 */
	private ObservableList<OrderEntry> data = FXCollections.observableArrayList();

	public OrderView() {
	}

	public OrderView(ArrayList<Order> orders) {
		setOrders(orders);
	}

	public void setOrders(ArrayList<Order> orders) {
		data.clear();
		for (Order order : orders) {
			// The id is turned into text with + "" so remove can compare it as a string; the web
			// color string later becomes the color cell's CSS background.
			OrderEntry oe = new OrderEntry(order.getId() + "", order.getProduct().getName(),
					order.getVariant().getName(), order.getWebColor(), order.getCostumer().getName());
			data.add(oe);
		}
	}

	public void remove(Order o) {
		boolean isFound = false;
		int i = 0;
		// The linear search stops at the first match. Example: for rows with ids 3, 7 and 9 and
		// o.getId() of 7, it stops at i = 1. With no match, isFound stays false and nothing is
		// removed.
		for (; i < data.size(); i++) {
			if (data.get(i).getId().equals(o.getId() + "")) {
				isFound = true;
				break;
			}
		}
		if (isFound)
			data.remove(i);
		table.refresh();
	}

	public void refresh() {
		table.refresh();
	}

	public void add(Order o) {
		OrderEntry oe = new OrderEntry(o.getId() + "", o.getProduct().getName(), o.getVariant().getName(),
				o.getWebColor(), o.getCostumer().getName());
		data.add(oe);
	}

	public TableView getView() {
		table.setEditable(true);

		TableColumn idCol = new TableColumn("id");
		idCol.setMaxWidth(40);
		// PropertyValueFactory finds values by property name, so "id" reads getId; each name must
		// match an OrderEntry getter.
		idCol.setCellValueFactory(new PropertyValueFactory("id"));

		TableColumn prodCol = new TableColumn("Produkt");
		prodCol.setMinWidth(100);
		prodCol.setCellValueFactory(new PropertyValueFactory("product"));

		TableColumn variCol = new TableColumn("Variante");
		variCol.setMinWidth(180);
		variCol.setCellValueFactory(new PropertyValueFactory("variant"));

		TableColumn colorCol = new TableColumn("Farbe");
		colorCol.setCellValueFactory(new PropertyValueFactory("color"));

		TableColumn customerCol = new TableColumn("Kunde");
		customerCol.setCellValueFactory(new PropertyValueFactory("customer"));

		// Sets each color cell's background to its row's color string. The else branch clears the
		// style because cells are reused for other or empty rows.
		colorCol.setCellFactory(column -> new TableCell<OrderEntry, String>() {
			@Override
			protected void updateItem(String item, boolean empty) {
				super.updateItem(item, empty);
				if (item != null && !empty) {
					setStyle("-fx-background-color:" + item);
				}
				else {
					setStyle("");
				}
			}
		});

		table.setItems(data);
		// The color column is placed second, right after id, whatever order the columns were built
		// in.
		table.getColumns().addAll(idCol, colorCol, prodCol, variCol, customerCol);
		return table;
	}

	/**
	 * One table row. The constructor is private, so only OrderView creates entries, and each entry
	 * is tied to an OrderView instance.
	 */
	public class OrderEntry {

		private SimpleStringProperty id;
		private SimpleStringProperty product;
		private SimpleStringProperty variant;
		private SimpleStringProperty color;
		private SimpleStringProperty customer;

		private OrderEntry(String id, String product, String variant, String color, String customer) {
			this.id = new SimpleStringProperty(id);
			this.product = new SimpleStringProperty(product);
			this.variant = new SimpleStringProperty(variant);
			this.color = new SimpleStringProperty(color);
			this.customer = new SimpleStringProperty(customer);
		}

		public String getId() {
			return id.get();
		}

		public void setId(String id) {
			this.id.set(id);
		}

		public String getProduct() {
			return product.get();
		}

		public void setProduct(String product) {
			this.product.set(product);
		}

		public String getVariant() {
			return variant.get();
		}

		public void setVariant(String variant) {
			this.variant.set(variant);
		}

		public String getColor() {
			return color.get();
		}

		public void setColor(String color) {
			this.color.set(color);
		}

		public String getCustomer() {
			return customer.get();
		}

		public void setCustomer(String customer) {
			this.customer.set(customer);
		}
	}
}
