/*
 * Records each order, part and client listener callback as one space-separated string in a shared
 * list, so tests can compare the exact events and their order against expected strings.
 */
package de.weldavan;

import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.Part;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test listener: writes each event it gets as one line into events.
 */
public class Recorder implements OrderListener, PartListener, ClientListener {
  /**
   * A CopyOnWriteArrayList lets server and HTTP threads append while the test thread reads or
   * clears the list, with no extra locking.
   */
  public final List<String> events = new CopyOnWriteArrayList<String>();

  public void startOrder(Order o) {
    order("startOrder", o);
  }

  public void finishOrder(Order o) {
    order("finishOrder", o);
  }

  public void updateOrder(Order o) {
    events.add("updateOrder " + o.getId() + " " + o.getPart().getWebColor());
  }

  public void startProcess(Order o) {
    order("startProcess", o);
  }

  public void endProcess(Order o) {
    order("endProcess", o);
  }

  public void updatePart(Part p, int place) {
    // An empty place is recorded as just the place number, for example "part 3".
    events.add("part " + place + (p == null ? "" : " " + p.getRfid() + " " + p.getPartState()));
  }

  public void newClientRequest(int mid, String name, String ip, String request) {
    events.add("client " + mid + " " + name + " " + ip + " " + request);
  }

  private void order(String event, Order o) {
    // Shared format is event, id, state and step, for example "startOrder 1 IN_PRODUCTION 0".
    events.add(event + " " + o.getId() + " " + o.getState() + " " + o.getActStep());
  }
}
