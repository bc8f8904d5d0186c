/*
 * Adds ORDERS finished orders in one go. It first reads every variant with its product and step
 * count, the customer ids, the colours in use and the highest RFID. It then batches a new FINISH
 * part with a fresh RFID and a FINISH order for each. An SQLException is logged and not passed on.
 */
package de.weldavan.data;

import de.weldavan.data.objects.OrderState;
import de.weldavan.data.objects.PartState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Generated production data for the learning situation "Data Intelligence": finished orders with
 * their finished parts, spread at random over the loaded variants, customers and colours.
 */
public class BigData {
  private static Logger log    = Logger.getLogger(BigData.class.getName());

  /**
   * Number of finished orders that one call adds.
   */
  static final int      ORDERS = 300;

  public static void addProductionData() {
    try {
      Connection con = Database.getConnection();
      // variant id, product id and the number of its steps
      List<int[]> variants = new ArrayList<int[]>();
      List<Integer> customers = new ArrayList<Integer>();
      List<String> colors = new ArrayList<String>();
      int rfid;
      try (Statement st = con.createStatement()) {
        ResultSet rs = st.executeQuery("SELECT v.id, v.product_id, (SELECT COUNT(*) FROM "
            + "production_step s WHERE s.variant_id = v.id) FROM variant v");
        while (rs.next())
          variants.add(new int[] { rs.getInt(1), rs.getInt(2), rs.getInt(3) });
        rs = st.executeQuery("SELECT id FROM customer");
        while (rs.next())
          customers.add(rs.getInt(1));
        // UNION drops duplicates, so each distinct colour is equally likely, however often it is
        // used.
        rs = st.executeQuery("SELECT color FROM part UNION SELECT color FROM orders");
        while (rs.next())
          colors.add(rs.getString(1));
        // COALESCE gives 0 on an empty part table, so the first new RFID is 1.
        rs = st.executeQuery("SELECT COALESCE(MAX(rfid), 0) FROM part");
        rs.next();
        rfid = rs.getInt(1);
      }
      // random.nextInt(0) would throw, so an empty list ends the method here.
      if (variants.isEmpty() || customers.isEmpty() || colors.isEmpty()) {
        log.warn("no variants, customers or colours loaded: no production data added");
        return;
      }

      Random random = new Random();
      try (PreparedStatement part =
          con.prepareStatement("INSERT INTO part (rfid, color, state) VALUES (?, ?, ?)");
          PreparedStatement order = con.prepareStatement("INSERT INTO orders (product_id, "
              + "variant_id, customer_id, rfid, color, state, act_step) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
        for (int i = 0; i < ORDERS; i++) {
          int[] variant = variants.get(random.nextInt(variants.size()));
          String color = colors.get(random.nextInt(colors.size()));
          // RFIDs follow on from the highest one: with a maximum of 60 the new parts get 61 to
          // 360.
          rfid++;
          part.setInt(1, rfid);
          part.setString(2, color);
          part.setString(3, PartState.FINISH.name());
          part.addBatch();
          order.setInt(1, variant[1]);
          order.setInt(2, variant[0]);
          order.setInt(3, customers.get(random.nextInt(customers.size())));
          order.setInt(4, rfid);
          order.setString(5, color);
          order.setString(6, OrderState.FINISH.name());
          // act_step is set to the step count, the value nextStep leaves on an order it finishes.
          order.setInt(7, variant[2]);
          order.addBatch();
        }
        // The part batch runs first, so every order row refers to an RFID already stored.
        part.executeBatch();
        order.executeBatch();
      }
      log.info(ORDERS + " fertige Aufträge erzeugt");
    }
    catch (SQLException e) {
      log.error("problem adding production data:", e);
    }
  }
}
