/*
 * Tests MesServer against the database loaded with the basic production script before every test.
 * The Recorder is registered for order and part events, and its events list is compared in order.
 * The expected strings give the sequence in which nextStep and savePart notify, and which store
 * place a part takes.
 */
package de.weldavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.weldavan.data.Database;
import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.OrderState;
import de.weldavan.data.objects.Part;
import de.weldavan.data.objects.PartState;

import java.rmi.RemoteException;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MesServerTest {
  /**
   * JUnit Jupiter creates a new instance for each test, so server and rec start with no listeners
   * and no events.
   */
  MesServer server = new MesServer();
  Recorder  rec    = new Recorder();

  @BeforeEach
  void loadBasicSituation() throws Exception {
    Database.setup("sql/Grundlagen Fertigung.sql");
    server.addOrderListener(rec);
    server.addPartListener(rec);
  }

  @Test
  void orderOfPart52RunsThroughItsWorkflow() throws Exception {
    // 11 calls finish an order of five steps: one start and a start and an end for each step.
    for (int i = 0; i < 11; i++)
      server.nextProductionStep(52);
    assertEquals(List.of("part 1", "startOrder 1 IN_PRODUCTION 0",
        "startProcess 1 IN_PRODUCTION 0", "endProcess 1 IN_PRODUCTION 1",
        "startProcess 1 IN_PRODUCTION 1", "endProcess 1 IN_PRODUCTION 2",
        "startProcess 1 IN_PRODUCTION 2", "endProcess 1 IN_PRODUCTION 3",
        "startProcess 1 IN_PRODUCTION 3", "endProcess 1 IN_PRODUCTION 4",
        "startProcess 1 IN_PRODUCTION 4", "endProcess 1 FINISH 5", "part 1 52 FINISH",
        "finishOrder 1 FINISH 5"), rec.events);

    // finished for good: one more step changes nothing, and a new server reads the same state
    assertNull(server.nextStep(52));
    // A new server without listeners must read the same state, which shows that it lives in the
    // database.
    MesServer restarted = new MesServer();
    Order o = restarted.getAllOrdersByState(OrderState.FINISH).get(0);
    assertEquals(52, o.getPart().getRfid());
    assertEquals(PartState.FINISH, o.getPart().getPartState());
    assertEquals(3, restarted.getAllOrdersByState(OrderState.PLANED).size());
    rec.events.clear();
    restarted.addPartListener(rec);
    restarted.refreshAllPartsInStore();
    // Part 52 comes back to place 1, the place emptied when its order started.
    assertEquals(List.of("part 1 52 FINISH", "part 2 17 RAW", "part 3", "part 4 23 RAW",
        "part 5 31 RAW", "part 6"), rec.events);
  }

  @Test
  void rfidWithoutOrderChangesNothing() throws Exception {
    assertNull(server.nextStep(999));
    assertEquals(List.of(), rec.events);
    assertEquals(4, server.getAllOrdersByState(OrderState.PLANED).size());
  }

  @Test
  void savePartReportsStorePlaceAndOrderInProduction() throws Exception {
    // Part 17 lies at place 2 and has no order in production, so only the part event is expected.
    server.savePart(new Part(17, "#000000", PartState.RAW));
    assertEquals(List.of("part 2 17 RAW"), rec.events);

    // Starting order 1 takes part 52 out of the store, so its next save gives only the order
    // update.
    server.nextStep(52);
    rec.events.clear();
    server.savePart(new Part(52, "#ffffff", PartState.RAW));
    assertEquals(List.of("updateOrder 1 #ffffff"), rec.events);
  }

  @Test
  void failingListenerDoesNotStopTheOthers() throws Exception {
    MesServer s = new MesServer();
    // The failing listener is registered first; fire logs its exception and still calls rec for
    // all six places.
    s.addPartListener((part, place) -> {
      throw new RemoteException("nicht erreichbar");
    });
    s.addPartListener(rec);
    s.refreshAllPartsInStore();
    assertEquals(6, rec.events.size());
  }
}
