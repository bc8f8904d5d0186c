/*
 * Loads SQL scripts through Database.setup and checks what a fresh server reads back. One test
 * checks the planned orders with their product, customer and workflow, and the part events for
 * each store place. The other checks that the generated production data adds only finished orders.
 */
package de.weldavan.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.weldavan.MesServer;
import de.weldavan.Recorder;
import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.OrderList;
import de.weldavan.data.objects.OrderState;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseTest {
  MesServer server = new MesServer();

  @Test
  void basicSituationGivesPlannedOrdersAndStorePlaces() throws Exception {
    Database.setup("sql/Data Intelligence.sql");
    Database.setup("sql/Grundlagen Fertigung.sql");

    OrderList planned = server.getAllOrdersByState(OrderState.PLANED);
    assertEquals(List.of(52, 17, 23, 31), planned.stream().map(o -> o.getPart().getRfid()).toList());
    Order first = planned.get(0);
    assertEquals("Flaschenöffner", first.getProduct().getName());
    assertEquals("Müller Maschinenbau GmbH", first.getCostumer().getName());
    assertEquals(5, first.getVariant().getWorkflow().size());
    assertEquals("Rohteil auslagern", first.getVariant().getWorkflow().get(0).getDesc());
    assertEquals(0, server.getAllOrdersByState(OrderState.FINISH).size());

    Recorder rec = new Recorder();
    server.addPartListener(rec);
    // Places 3 and 6 hold no part, so their events carry only the place number.
    server.refreshAllPartsInStore();
    assertEquals(List.of("part 1 52 RAW", "part 2 17 RAW", "part 3", "part 4 23 RAW",
        "part 5 31 RAW", "part 6"), rec.events);
  }

  @Test
  void productionDataAddsFinishedOrders() throws Exception {
    Database.setup("sql/Data Intelligence.sql");
    BigData.addProductionData();

    OrderList finished = server.getAllOrdersByState(OrderState.FINISH);
    assertEquals(BigData.ORDERS, finished.size());
    for (Order o : finished)
      assertEquals(o.getVariant().getWorkflow().size(), o.getActStep());
    assertTrue(finished.stream().map(o -> o.getVariant().getName()).distinct().count() > 1);
    // Exactly one planned order remains beside the generated finished ones.
    assertEquals(1, server.getAllOrdersByState(OrderState.PLANED).size());
  }
}
