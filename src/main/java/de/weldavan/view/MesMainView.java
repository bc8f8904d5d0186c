/*
 * Builds and runs the main JavaFX window of the MES client. start assembles a menu bar and a grid
 * of logo, headings and the store, client and order views, then calls refresh. refresh pulls store
 * parts and the planned and finished orders from the service in MesApp.ms, and rebuilds the data
 * and edit menus from the .sql files in the sql folder. The static menus and the planedOrder and
 * finishedOrder views are shared by start, refresh and the nested listener. The service calls that
 * listener back on order events, and it moves each change onto the FX thread.
 */
package de.weldavan.view;

import de.weldavan.MesApp;
import de.weldavan.MesTestClient;
import de.weldavan.OrderListener;
import de.weldavan.Utils;
import de.weldavan.data.BigData;
import de.weldavan.data.Database;
import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.OrderState;

import java.awt.Desktop;
import java.io.File;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URI;
import java.rmi.RemoteException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class MesMainView extends Application {
	private static Logger log = Logger.getLogger(MesMainView.class.getName());

	/**
	 * Static so that the static refresh can rebuild their items; start puts both into the menu bar
	 * while they are still empty.
	 */
	private static Menu menuData = new Menu("Lernsituationen");
	private static Menu menuEdit = new Menu("Bearbeiten");
	/**
	 * Shared by start, refresh, addNewOrder and the nested listener; start places their tables in
	 * column 2 of the grid.
	 */
	static OrderView planedOrder = new OrderView();
	static OrderView finishedOrder = new OrderView();
	final HBox hb = new HBox();
	/**
	 * The check item replaces this with a fresh client each time it is selected, and it interrupts
	 * whichever instance the field holds when it is cleared.
	 */
	MesTestClient mtc = new MesTestClient();

	public static void main(String[] args) {
		// Log4j is configured from a path relative to the working directory before launch, so
		// logging in start already uses that setup.
		PropertyConfigurator.configure("log4j.properties");
		Application.launch(args);
	}

	/**
	 * Appends one row to the planned table without reloading the list from the service.
	 */
	public static void addNewOrder(Order o) {
		planedOrder.add(o);
	}

	@Override
	public void start(final Stage stage) {
		Image image = new Image("de/weldavan/res/Icon.png");
		stage.getIcons().add(image);

		// The root is a plain Group, so the BorderPane added later keeps its preferred size
		// instead of stretching with the window.
		final Scene scene = new Scene(new Group());
		stage.setTitle("sfmMES Manufactoring Execution System");
		stage.setWidth(995);
		stage.setHeight(675);
		// Each setFill replaces the previous fill; only the last one, MyColor.BACKGROUND, stays in
		// effect.
		scene.setFill(Color.web("3faf6c"));
		scene.setFill(Color.LIGHTSLATEGREY);
		scene.setFill(Color.DARKSLATEGRAY);
		scene.setFill(MyColor.BACKGROUND);

		MenuBar menuBar = new MenuBar();
		// --- Menu MES
		Menu menuMes = new Menu("MES");
		MenuItem newOrder = new MenuItem("neuen Auftrag anlegen");
		newOrder.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent t) {
				// Where Desktop is not supported the item does nothing, and a failure to open the
				// browser is only logged.
				if (Desktop.isDesktopSupported()) {
					try {
						// open default web browser
						Desktop.getDesktop().browse(new URI("http://127.0.0.1:8042/mes/neworder"));
					} catch (Exception e) {
						log.error("problem show the new order page:", e);
					}
				}
			}
		});
		menuMes.getItems().addAll(newOrder);

		MenuItem nextStep = new MenuItem("nächster Produktionsschritt");
		nextStep.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent t) {
				try {
					// Asks the service to advance production, passing a fixed argument; a
					// RemoteException is printed and the menu stays usable.
					MesApp.ms.nextProductionStep(52);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		menuMes.getItems().addAll(nextStep);

		CheckMenuItem testIt = new CheckMenuItem("Teste MES Funktionen mit QS Client");
		testIt.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent t) {
				// testIt can be used inside the handler because it is effectively final. Selecting
				// the item starts a new test client each time, and clearing it interrupts the
				// current one.
				if (testIt.isSelected()) {
					mtc = new MesTestClient();
					mtc.start();
				} else {
					mtc.interruptAll();
				}
			}
		});
		menuMes.getItems().addAll(testIt);

		MenuItem info = new MenuItem("Info");
		info.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent t) {
				StringWriter sw = new StringWriter();
				sw.write("Version " + MesApp.version + "\n");
				sw.write("Copyright (C) 2019 Erika Beispiel\n\n");
				sw.write("This program is free software: you can redistribute it and/or modify ");
				sw.write("it under the terms of the GNU General Public License as published by ");
				sw.write("the Free Software Foundation, either version 3 of the License, or");
				sw.write("(at your option) any later version.\n");
				sw.write("This program is distributed in the hope that it will be useful, ");
				sw.write("but WITHOUT ANY WARRANTY; without even the implied warranty of ");
				sw.write("MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the ");
				sw.write("GNU General Public License for more details.\n");
				sw.write("You should have received a copy of the GNU General Public License ");
				sw.write("along with this program.  If not, see <http://www.gnu.org/licenses/>.\n");
				// The version line and licence text are joined in one StringWriter and shown in a
				// single info dialog through Utils.
				Utils.showInfoOptionPane(sw.toString());
			}
		});
		menuMes.getItems().addAll(info);

		menuBar.getMenus().addAll(menuData, menuEdit, menuMes);

		// register as order listener
		try {
			// Registers the nested listener so the service can report order events as callbacks;
			// if registration fails, the window still opens without it.
			MesApp.ms.addOrderListener(new OrderUpdateListener());
			log.debug("OrderListener geadded");
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(5, 10, 0, 10));

		// Columns 0 and 2 are fixed at 470 pixels, and the empty middle column only carries the
		// 10-pixel gaps.
		ColumnConstraints cc = new ColumnConstraints(470, 470, 470);
		grid.getColumnConstraints().addAll(cc, new ColumnConstraints(), cc);

		// Rows 1 and 5 are fixed at 100 pixels with bottom alignment; they hold the planned and
		// finished tables and the left-hand list in row 5.
		RowConstraints rc = new RowConstraints(100, 100, 100, Priority.ALWAYS, VPos.BOTTOM, true);
		grid.getRowConstraints().addAll(new RowConstraints(), rc, new RowConstraints(), new RowConstraints(),
				new RowConstraints(), rc);

		Image img = new Image("de/weldavan/res/OerSfmSoftware.png");
		ImageView iv = new ImageView();
		iv.setImage(img);
		iv.setFitHeight(140);
		iv.setFitWidth(470);

		HBox logo = new HBox();
		logo.setAlignment(Pos.BOTTOM_CENTER);
		logo.getChildren().add(iv);

		// The logo is scaled to 470 by 140, the width of the left column, and spans rows 0 and 1.
		grid.add(logo, 0, 0, 1, 2);
		grid.add(getTop1("Lager"), 0, 2);
		grid.add(getTop1("aktive Maschinen"), 0, 4);
		// The Aufträge heading is left-aligned and the geplant heading right-aligned, so both can
		// share cell (2,0) without covering each other.
		grid.add(getTop1("Aufträge"), 2, 0);
		grid.add(getTop2("geplant"), 2, 0);
		grid.add(getTop2("aktiv"), 2, 2);
		grid.add(getTop2("fertig"), 2, 4);

		// Each view sits in the row below its heading: StoreView under Lager in row 3, ClientView
		// under aktive Maschinen in row 5, and the three order tables in rows 1, 3 and 5 of column
		// 2.
		grid.add(ClientView.getView(), 0, 5);
		grid.add(StoreView.getView(), 0, 3);
		grid.add(planedOrder.getView(), 2, 1);
		grid.add(ActiveOrderView.getView(), 2, 3);
		grid.add(finishedOrder.getView(), 2, 5, 1, 1);

		BorderPane border = new BorderPane();
		border.setTop(menuBar);
		border.setCenter(grid);

		((Group) scene.getRoot()).getChildren().addAll(border);

		stage.setScene(scene);
		stage.show();

		// Loads the first data and fills the two empty menus once the scene is in place.
		refresh();
	}

	/**
	 * Called from start, from the Aktualisieren item and after each script from the data menu
	 * runs. Each call reloads data from the service and rebuilds both script menus from scratch,
	 * so repeated calls do not pile up items.
	 */
	public static void refresh() {
		try {
			MesApp.ms.refreshAllPartsInStore();
			// setOrders clears a table before filling it, so rows are not duplicated; if a
			// RemoteException is thrown, the lists not yet reached keep their old rows.
			planedOrder.setOrders(MesApp.ms.getAllOrdersByState(OrderState.PLANED));
			finishedOrder.setOrders(MesApp.ms.getAllOrdersByState(OrderState.FINISH));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		planedOrder.refresh();
		finishedOrder.refresh();

		// --- Menu Data
		File[] sqlFiles = new File("sql").listFiles();
		// Cleared first so that each refresh lists each script exactly once.
		menuData.getItems().clear();
		for (final File file : sqlFiles) {
			// Only regular files whose names end in .sql become items, in the order listFiles
			// returns them.
			if (file.isFile() && file.getName().endsWith(".sql")) {
				MenuItem menuItem = new MenuItem(file.getName());
				menuItem.setOnAction(t -> {
					// The handler uses the item's own text, so it runs the file the item shows.
					// For one named script it also adds production data, then refreshes, which
					// rebuilds this very menu.
					Database.setup("sql/" + menuItem.getText());
					if (menuItem.getText().equals("Data Intelligence.sql"))
						BigData.addProductionData();
					refresh();
				});
				menuData.getItems().addAll(menuItem);
			}
		}
		// The edit menu lists the same files, but each item opens its script for editing instead
		// of running it.
		menuEdit.getItems().clear();
		for (final File file : sqlFiles) {
			if (file.isFile() && file.getName().endsWith(".sql")) {
				MenuItem menuItem = new MenuItem(file.getName());
				menuItem.setOnAction(t -> {
					Database.editUserScript("sql/" + menuItem.getText());
				});
				menuEdit.getItems().addAll(menuItem);
			}
		}
		// The separator and the Aktualisieren item are added again after each clear, so they
		// always stay below the script entries.
		menuEdit.getItems().addAll(new SeparatorMenuItem());
		MenuItem refresh = new MenuItem("Aktualisieren");
		refresh.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent t) {
				refresh();
			}
		});
		menuEdit.getItems().addAll(refresh);
	}

	/**
	 * @return a HBox container
	 */
	private static HBox getTop1(String text) {
		// Builds a left-aligned heading in bold 20-point Arial; the first text fill is overwritten
		// by MyColor.FONT.
		HBox sublabel = new HBox();
		sublabel.setAlignment(Pos.CENTER_LEFT);
		Label label = new Label(text);
		label.setFont(Font.font("Arial", FontWeight.BOLD, 20));
		label.setTextFill(Color.web("#FEEFDA"));
		label.setTextFill(MyColor.FONT);
		sublabel.getChildren().add(label);
		return sublabel;
	}

	/**
	 * @return a HBox container
	 */
	private static HBox getTop2(String text) {
		// Builds a right-aligned sub-heading in plain 16-point Arial, with the same overwritten
		// text fill as getTop1.
		HBox sublabel = new HBox();
		sublabel.setAlignment(Pos.CENTER_RIGHT);
		Label label = new Label(text);
		label.setFont(new Font("Arial", 16));
		label.setTextFill(Color.web("#FEEFDA"));
		label.setTextFill(MyColor.FONT);
		sublabel.getChildren().add(label);
		return sublabel;
	}

	/**
	 * Each callback defers its view changes to the FX application thread with Platform.runLater,
	 * because JavaFX nodes and the lists bound to them must be changed on that thread.
	 */
	static class OrderUpdateListener implements OrderListener, Serializable {
		private static final long serialVersionUID = -444896542311109163L;

		public void updateOrder(final Order o) {
			Platform.runLater(new Runnable() {
				public void run() {
					// Replaces the order shown in the active view with the data from this event.
					ActiveOrderView.setOrder(o);
				}
			});
		}

		/**
		 * Shows the order as active and removes its row from the planned table in the same
		 * runnable, so both tables change in one FX step.
		 */
		public void startOrder(final Order o) {
			Platform.runLater(new Runnable() {
				public void run() {
					ActiveOrderView.startOrder(o);
					planedOrder.remove(o);
				}
			});
		}

		public void startProcess(final Order o) {
			Platform.runLater(new Runnable() {
				public void run() {
					// setOrder runs first so that the active view holds the order's latest data
					// before the process is marked as started.
					ActiveOrderView.setOrder(o);
					ActiveOrderView.startProcess(o);
				}
			});
		}

		public void endProcess(final Order o) {
			Platform.runLater(new Runnable() {
				public void run() {
					// As in startProcess, the order data is updated before the process end is
					// marked.
					ActiveOrderView.setOrder(o);
					ActiveOrderView.endProcess(o);
				}
			});
		}

		/**
		 * Takes the order out of the active view and appends it to the finished table; the
		 * finished list is not reloaded here, only at the next refresh.
		 */
		public void finishOrder(final Order o) {
			Platform.runLater(new Runnable() {
				public void run() {
					ActiveOrderView.finishOrder(o);
					finishedOrder.add(o);
				}
			});
		}
	}
}
