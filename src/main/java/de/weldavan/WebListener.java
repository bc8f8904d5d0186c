/*
 * Serves two contexts on the JDK's built-in HttpServer on one port. newOrder builds a form from
 * the variant and customer rows. On POST it calls MesServer.addOrder and hands the new order to
 * the main view on the JavaFX thread. machineRequest parses the query, moves an order on through
 * nextStep, reports the request to the client listeners and answers with three space-separated
 * numbers. Both handlers catch every exception and still answer through answer, which sends the
 * headers and closes the response body.
 */
package de.weldavan;

import de.weldavan.data.Database;
import de.weldavan.data.objects.Order;
import de.weldavan.view.MesMainView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import org.apache.log4j.Logger;

/**
 * The MES's HTTP listener: the new-order page (/mes/neworder) for the browser and the requests of
 * the machines (/mes/sps), whose answer is a ServerResponse.
 */
public class WebListener {
  private static Logger    log = Logger.getLogger(WebListener.class.getName());

  private final MesServer  server;
  private final HttpServer http;

  public WebListener(MesServer server, int port) throws IOException {
    this.server = server;
    // A backlog of 0 lets the system choose the queue length; the port is bound here, and requests
    // are served only after start.
    http = HttpServer.create(new InetSocketAddress(port), 0);
    // HttpServer matches contexts by path prefix, so longer paths under these also reach the
    // handlers.
    http.createContext("/mes/neworder", this::newOrder);
    http.createContext("/mes/sps", this::machineRequest);
  }

  public void start() {
    http.start();
  }

  public void stop() {
    // A delay of 0 stops at once, without waiting for exchanges still running.
    http.stop(0);
  }

  /**
   * GET shows the form; POST saves the new planned order and hands it to the main window.
   */
  private void newOrder(HttpExchange ex) throws IOException {
    try {
      // Any method other than POST gets the form.
      if (!"POST".equals(ex.getRequestMethod())) {
        answer(ex, 200, "text/html", orderForm());
        return;
      }
      Map<String, String> form =
          params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      int rfid;
      try {
        // A missing rfid becomes an empty string and so takes the same 400 path as one that is not
        // a number.
        rfid = Integer.parseInt(form.getOrDefault("rfid", "").trim());
      }
      catch (NumberFormatException e) {
        answer(ex, 400, "text/html", page("Fehler", "<p>Die RFID muss eine Zahl sein.</p>"
            + "<p><a href=\"neworder\">zurück</a></p>"));
        return;
      }
      // A missing or non-numeric variant or customer makes parseInt throw; the outer catch answers
      // 500 then.
      Order o = server.addOrder(Integer.parseInt(form.get("variant")),
          Integer.parseInt(form.get("customer")), rfid, form.get("color"));
      // The handler runs on an HttpServer thread, so the view update is queued on the JavaFX
      // thread.
      Platform.runLater(() -> MesMainView.addNewOrder(o));
      answer(ex, 200, "text/html", page("Auftrag angelegt", "<p>Der Auftrag " + o.getId()
          + " ist geplant.</p><p><a href=\"neworder\">weiterer Auftrag</a></p>"));
    }
    catch (Exception e) {
      log.error("problem with the new order page:", e);
      answer(ex, 500, "text/html", page("Fehler", "<p>" + escape(e.toString()) + "</p>"));
    }
  }

  /**
   * A machine's request, e.g. ?method=nextProductionStep&mid=3&name=QS&in1=52&in2=0. The body of
   * the answer is returnCode, outPara1 and outPara2; every ClientListener gets the request.
   */
  private void machineRequest(HttpExchange ex) throws IOException {
    try {
      Map<String, String> p = params(ex.getRequestURI().getRawQuery());
      String method = p.getOrDefault("method", "");
      int mid = Integer.parseInt(p.get("mid"));
      int in1 = Integer.parseInt(p.get("in1"));
      int in2 = Integer.parseInt(p.get("in2"));
      ServerResponse response = new ServerResponse();
      // returnCode 1 means the part has no unfinished order, 2 an unknown method. Otherwise
      // outPara1 is the order id and outPara2 its actStep after the move: the call that starts a
      // planned order gives its id and 0.
      if (method.equals("nextProductionStep")) {
        Order o = server.nextStep(in1);
        if (o == null)
          response.returnCode = 1;
        else {
          response.outPara1 = o.getId();
          response.outPara2 = o.getActStep();
        }
      }
      else
        response.returnCode = 2;
      // The client listeners get the request after the step, so the text passed to them includes
      // its result, and they get it for unknown methods too.
      server.clientRequest(mid, p.get("name"), ex.getRemoteAddress().getAddress().getHostAddress(),
          response.toLog(method, mid, in1, in2));
      answer(ex, 200, "text/plain",
          response.returnCode + " " + response.outPara1 + " " + response.outPara2);
    }
    catch (Exception e) {
      log.error("problem with a machine request:", e);
      // Missing or non-numeric mid, in1 or in2 make parseInt throw and end here with status 400.
      answer(ex, 400, "text/plain", e.toString());
    }
  }

  private String orderForm() throws SQLException {
    // The form has no action, so it posts back to /mes/neworder.
    StringBuilder sb = new StringBuilder("<form method=\"post\"><p>Variante: <select name=\"variant\">");
    // Each option's value is the variant id and its text is product and variant name joined by " -
    // ".
    options(sb, "SELECT v.id, p.name || ' - ' || v.name FROM variant v "
        + "JOIN product p ON p.id = v.product_id ORDER BY p.name, v.name");
    sb.append("</select></p><p>Kunde: <select name=\"customer\">");
    options(sb, "SELECT id, name FROM customer ORDER BY name");
    sb.append("</select></p><p>RFID: <input name=\"rfid\"></p>"
        + "<p>Farbe: <input type=\"color\" name=\"color\" value=\"#1e90ff\"></p>"
        + "<p><input type=\"submit\" value=\"Auftrag anlegen\"></p></form>");
    return page("Neuer Auftrag", sb.toString());
  }

  private static void options(StringBuilder sb, String sql) throws SQLException {
    try (Statement st = Database.getConnection().createStatement()) {
      ResultSet rs = st.executeQuery(sql);
      while (rs.next())
        sb.append("<option value=\"" + rs.getInt(1) + "\">" + escape(rs.getString(2)) + "</option>");
    }
  }

  /**
   * The title is not escaped; the callers pass only fixed texts.
   */
  private static String page(String title, String body) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
        + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
  }

  private static String escape(String text) {
    // The ampersand is replaced first so the entities added after it are not escaped again.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Pairs without '=' or with an empty name are dropped, a repeated name keeps its last value, and
   * URLDecoder turns '+' into a space.
   */
  private static Map<String, String> params(String query) {
    Map<String, String> map = new HashMap<String, String>();
    if (query != null)
      for (String pair : query.split("&")) {
        int i = pair.indexOf('=');
        if (i > 0)
          map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
      }
    return map;
  }

  private static void answer(HttpExchange ex, int status, String type, String body)
      throws IOException {
    // The length is taken from the UTF-8 bytes, not the characters, so umlauts do not cut the body
    // short.
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
