/*
 * Starts one web listener on local port 8042, backed by a shared server and recorder, and drives
 * it over HTTP. Before each test the same database script is reloaded. The tests cover the order
 * form (its options, a saved order and rejected rfids), the machine endpoint's plain-text answers
 * and the client events they raise, and a test client that runs an order to finished and then ends
 * its thread. Server, listener and recorder are static and shared by all tests, so the recorder is
 * emptied in each setup.
 */
package de.weldavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.weldavan.data.Database;
import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.OrderList;
import de.weldavan.data.objects.OrderState;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebListenerTest {
  static MesServer   server = new MesServer();
  static WebListener web;
  static Recorder    rec    = new Recorder();
  HttpClient         http   = HttpClient.newHttpClient();

  @BeforeAll
  static void startListener() throws Exception {
    // the new order goes to the main window on the JavaFX thread
    Platform.startup(() -> {
    });
    MesApp.ms = server;
    // Both listeners are registered before the listener starts, so no request event is missed.
    server.addClientListener(rec);
    server.addOrderListener(rec);
    web = new WebListener(server, 8042);
    web.start();
  }

  @AfterAll
  static void stopListener() {
    web.stop();
  }

  @BeforeEach
  void loadBasicSituation() {
    Database.setup("sql/Grundlagen Fertigung.sql");
    // Cleared after the reload, so each test sees only the events its own requests cause.
    rec.events.clear();
  }

  HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
    return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  /**
   * The form body must be URL-encoded, so a colour such as #ff0000 is sent as %23ff0000.
   */
  HttpResponse<String> post(String form) throws Exception {
    return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8042/mes/neworder"))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form)));
  }

  /**
   * Only the body is returned, since the machine endpoint answers with three numbers in plain
   * text.
   */
  String machine(String query) throws Exception {
    return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8042/mes/sps?" + query))).body();
  }

  @Test
  void newOrderPageSavesAPlannedOrder() throws Exception {
    String page = send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8042/mes/neworder"))).body();
    assertTrue(page.contains("<option value=\"3\">Schlüsselanhänger - rund</option>"), page);
    assertTrue(page.contains("<option value=\"2\">Schmidt Werkzeuge AG</option>"), page);

    HttpResponse<String> answer = post("variant=3&customer=2&rfid=77&color=%23ff0000");
    assertEquals(200, answer.statusCode());
    // The script leaves four planned orders, so the new one gets id 5 and sits at index 4 of the
    // planned list.
    assertTrue(answer.body().contains("Auftrag 5 "), answer.body());
    Order o = server.getAllOrdersByState(OrderState.PLANED).get(4);
    assertEquals(77, o.getPart().getRfid());
    assertEquals("#ff0000", o.getWebColor());
    assertEquals("rund", o.getVariant().getName());
    assertEquals("Schmidt Werkzeuge AG", o.getCostumer().getName());

    // An empty and a non-numeric rfid are both rejected with 400, and the following count shows
    // that neither added an order.
    assertEquals(400, post("variant=3&customer=2&rfid=&color=%23ff0000").statusCode());
    assertEquals(400, post("variant=3&customer=2&rfid=abc&color=%23ff0000").statusCode());
    assertEquals(5, server.getAllOrdersByState(OrderState.PLANED).size());
  }

  @Test
  void machineRequestMovesAnOrderAndReachesTheClientListeners() throws Exception {
    // Only this first call, with rfid 52, starts an order. The unknown rfid 999 and the reset
    // still get answers but raise no order event, as the expected list below shows.
    assertEquals("0 1 0", machine("method=nextProductionStep&mid=3&name=SPS1&in1=52&in2=0"));
    assertEquals("1 0 0", machine("method=nextProductionStep&mid=3&name=SPS1&in1=999&in2=0"));
    assertEquals("2 0 0", machine("method=reset&mid=3&name=SPS1&in1=52&in2=0"));
    // List equality also checks the order of events and that each client event carries the
    // caller's address 127.0.0.1.
    assertEquals(java.util.List.of("startOrder 1 IN_PRODUCTION 0",
        "client 3 SPS1 127.0.0.1 nextProductionStep(3, 52, 0) => (0, 1, 0)",
        "client 3 SPS1 127.0.0.1 nextProductionStep(3, 999, 0) => (1, 0, 0)",
        "client 3 SPS1 127.0.0.1 reset(3, 52, 0) => (2, 0, 0)"), rec.events);
  }

  @Test
  void qsClientDrivesAnOrderToFinishedAndStops() throws Exception {
    // Only the order with rfid 31 is kept, so it is the one the client can finish.
    Database.getConnection().createStatement().execute("DELETE FROM orders WHERE rfid <> 31");
    MesTestClient client = new MesTestClient();
    client.start();
    OrderList finished = new OrderList();
    // Polls up to 200 times at 100 ms, about 20 seconds, and stops as soon as any order is
    // finished.
    for (int i = 0; i < 200 && finished.isEmpty(); i++) {
      Thread.sleep(100);
      finished = server.getAllOrdersByState(OrderState.FINISH);
    }
    // The client is interrupted before any assertion, so a failed check does not leave it running.
    client.interruptAll();
    assertEquals(31, finished.get(0).getPart().getRfid());
    assertTrue(rec.events.contains(
        "client 9 QS 127.0.0.1 nextProductionStep(9, 31, 0) => (0, 4, 3)"), rec.events.toString());

    boolean running = true;
    // Waits up to 5 seconds for no live thread named "MesTestClient" to remain.
    for (int i = 0; i < 50 && running; i++) {
      Thread.sleep(100);
      running = Thread.getAllStackTraces().keySet().stream()
          .anyMatch(t -> t.getName().equals("MesTestClient"));
    }
    assertFalse(running);
  }
}
