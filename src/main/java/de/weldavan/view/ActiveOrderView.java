/*
 * Keeps one shared TabPane with one tab per active order, labelled with the RFID of the order's
 * part. All methods are static and first find or create that tab through getOrderPane, then pass
 * the event to its ActiveOrderPane. finishOrder removes the tab again.
 */
package de.weldavan.view;

import de.weldavan.data.objects.Order;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ActiveOrderView {

  private static TabPane tabPane = new TabPane();

  public ActiveOrderView() {
  }

  public static TabPane getView() {
    return tabPane;
  }

  // smart adder, get order pane or create
  private static ActiveOrderPane getOrderPane(Order o) {
    for (Tab t : tabPane.getTabs()) {
      // Tabs are matched by label text, so two orders whose parts have the same RFID share one
      // pane.
      if (t.getText().equals(o.getPart().getRfid() + ""))
        return (ActiveOrderPane) t.getContent();
    }
    Tab newTab =
        new Tab(o.getPart().getRfid() + "", new ActiveOrderPane());
    newTab.setClosable(false);
    tabPane.getTabs().add(newTab);
    return (ActiveOrderPane) newTab.getContent();

  }

  public static void startOrder(Order o) {
    getOrderPane(o).setOrder(o);
  }

  public static void finishOrder(Order o) {
    getOrderPane(o).setOrder(null);
    // getOrderPane has just found or created the matching tab, so the loop always stops at a valid
    // index for remove.
    int i = 0;
    for (; i < tabPane.getTabs().size(); i++)
      if (tabPane.getTabs().get(i).getText().equals(o.getPart().getRfid() + ""))
        break;
    if (tabPane.getTabs().size() > 0)
      tabPane.getTabs().remove(i);
  }

  public static void startProcess(Order o) {
    getOrderPane(o).startProcess();
  }

  public static void endProcess(Order o) {
    getOrderPane(o).endProcess();
  }

  public static void setOrder(Order o) {
    getOrderPane(o).setOrder(o);
  }

}
