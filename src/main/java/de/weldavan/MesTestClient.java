package de.weldavan;

import de.weldavan.data.objects.OrderList;
import de.weldavan.data.objects.OrderState;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The QS machine for trying the MES out. About once a second it sends the RFID of the order in
 * production, or else of the oldest planned order, as a machine request to the web listener, so
 * that the orders run through all their steps.
 */
public class MesTestClient {
  private static Logger      log     = Logger.getLogger(MesTestClient.class.getName());

  static final int           MID     = 9;
  static final String        REQUEST = "http://127.0.0.1:8042/mes/sps?method=nextProductionStep"
      + "&mid=" + MID + "&name=QS&in2=0&in1=";

  private final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

  public void start() {
    Thread thread = new Thread(this::run, "MesTestClient");
    thread.setDaemon(true);
    threads.add(thread);
    thread.start();
  }

  public void interruptAll() {
    for (Thread thread : threads)
      thread.interrupt();
  }

  private void run() {
    try {
      while (true) {
        try {
          OrderList orders = MesApp.ms.getAllOrdersByState(OrderState.IN_PRODUCTION);
          if (orders.isEmpty())
            orders = MesApp.ms.getAllOrdersByState(OrderState.PLANED);
          if (!orders.isEmpty())
            try (InputStream in =
                URI.create(REQUEST + orders.get(0).getPart().getRfid()).toURL().openStream()) {
              log.debug("QS Antwort: " + new String(in.readAllBytes()));
            }
        }
        catch (IOException e) {
          log.error("problem with the QS request:", e);
        }
        Thread.sleep(1000);
      }
    }
    catch (InterruptedException e) {
      log.info("QS Client beendet");
    }
  }
}
