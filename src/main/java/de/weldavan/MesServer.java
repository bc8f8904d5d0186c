/*
 * Keeps orders, parts and the six store places in the database and tells the registered listeners
 * about each change. Every public method loads fresh rows through loadOrders or loadStore and
 * changes them in memory. It writes them back with saveOrder, mergePart or setPlace, and only then
 * notifies listeners through fire. No state is held between calls except the listener lists, so a
 * new MesServer on the same database sees the same orders. nextStep is the order state machine;
 * savePart, addOrder and refreshAllPartsInStore feed the same listeners.
 */
package de.weldavan;

import de.weldavan.data.Database;
import de.weldavan.data.objects.Costumer;
import de.weldavan.data.objects.Order;
import de.weldavan.data.objects.OrderList;
import de.weldavan.data.objects.OrderState;
import de.weldavan.data.objects.Part;
import de.weldavan.data.objects.PartState;
import de.weldavan.data.objects.Product;
import de.weldavan.data.objects.ProductionStep;
import de.weldavan.data.objects.Store;
import de.weldavan.data.objects.Variant;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The MES server: MesService on the database, calling the registered listeners back. Its methods
 * are synchronized, because the JavaFX thread, the web listener and the QS test client call it.
 */
public class MesServer implements MesService {
  private static Logger       log             = Logger.getLogger(MesServer.class.getName());

  /**
   * loadOrders reads these 13 columns by position, so any change to the column order must be
   * matched there. The text ends in WHERE so each caller appends its own condition. The joins are
   * inner joins: an order whose product, variant, customer or part row is missing is not returned.
   */
  private static final String ORDER_SELECT    =
      "SELECT o.id, o.color, o.state, o.act_step, o.step_active, o.variant_id, p.name, v.name, "
          + "c.name, c.contact, pa.rfid, pa.color, pa.state FROM orders o "
          + "JOIN product p ON p.id = o.product_id JOIN variant v ON v.id = o.variant_id "
          + "JOIN customer c ON c.id = o.customer_id JOIN part pa ON pa.rfid = o.rfid WHERE ";

  /**
   * Copy-on-write lists let fire iterate over a snapshot, so the unsynchronized add methods can
   * run while a notification is going on; a listener added meanwhile is first called on the next
   * event.
   */
  private List<PartListener>   partListeners   = new CopyOnWriteArrayList<PartListener>();
  private List<OrderListener>  orderListeners  = new CopyOnWriteArrayList<OrderListener>();
  private List<ClientListener> clientListeners = new CopyOnWriteArrayList<ClientListener>();

  /**
   * One listener call; a RemoteException of one listener does not keep the others from theirs.
   */
  private interface Call<L> {
    void to(L listener) throws RemoteException;
  }

  @Override
  public synchronized OrderList getAllOrdersByState(OrderState state) throws RemoteException {
    try {
      // The state column holds the enum name, which loadOrders turns back with OrderState.valueOf.
      return loadOrders("o.state = ?", state.name());
    }
    catch (SQLException e) {
      throw new RemoteException("problem loading the orders", e);
    }
  }

  @Override
  public synchronized void refreshAllPartsInStore() throws RemoteException {
    try {
      Store store = loadStore();
      // Every place from 1 to 6 is reported, empty ones too; the test expects six events.
      for (int place = 1; place <= 6; place++)
        firePart(store.getPart(place), place);
    }
    catch (SQLException e) {
      throw new RemoteException("problem loading the store", e);
    }
  }

  @Override
  public synchronized void savePart(Part part) throws Exception {
    // The part is merged first, so the orders loaded below already carry its new colour and state.
    mergePart(part);
    int place = loadStore().placeOf(part.getRfid());
    // The part is reported only where the store holds it, that is, where placeOf returns a place
    // above zero.
    if (place > 0)
      firePart(part, place);
    // Only orders in production are reported; a planned order of the same part gets no update.
    for (Order o : loadOrders("pa.rfid = ? AND o.state = ?", part.getRfid(),
        OrderState.IN_PRODUCTION.name()))
      fire(orderListeners, l -> l.updateOrder(o));
  }

  @Override
  public void nextProductionStep(int rfid) throws RemoteException {
    // This delegate is unsynchronized; the lock is taken in nextStep.
    nextStep(rfid);
  }

  /**
   * Moves the unfinished order of the part with that RFID one event on: a planned order starts, a
   * step starts, or the running step ends and, after the last one, the order is finished.
   * 
   * @return the order that moved, or null when the part has no unfinished order
   */
  public synchronized Order nextStep(int rfid) throws RemoteException {
    try {
      // ORDER BY o.id makes the oldest unfinished order of the part the one that moves. From
      // PLANED an order needs 1 + 2n calls to finish: one start, then a startProcess and an
      // endProcess for each of its n steps (11 for five steps).
      OrderList open = loadOrders("pa.rfid = ? AND o.state <> ?", rfid, OrderState.FINISH.name());
      if (open.isEmpty()) {
        log.info("kein offener Auftrag für RFID " + rfid);
        return null;
      }
      Order o = open.get(0);
      if (o.getState() == OrderState.PLANED) {
        o.setState(OrderState.IN_PRODUCTION);
        o.setActStep(0);
        saveOrder(o);
        // Starting production takes the part out of the store: its place is emptied and listeners
        // are told with a null part.
        int place = loadStore().placeOf(rfid);
        if (place > 0) {
          setPlace(place, null);
          firePart(null, place);
        }
        fire(orderListeners, l -> l.startOrder(o));
      }
      else if (!o.isStepActive()) {
        o.setStepActive(true);
        saveOrder(o);
        fire(orderListeners, l -> l.startProcess(o));
      }
      else {
        o.setStepActive(false);
        o.setActStep(o.getActStep() + 1);
        // actStep counts ended steps, so with five steps the fifth end makes actStep 5, which is
        // not below 5, and the order finishes.
        boolean finished = o.getActStep() >= o.getVariant().getWorkflow().size();
        if (finished) {
          o.setState(OrderState.FINISH);
          o.getPart().setPartState(PartState.FINISH);
          // The part row is written as FINISH before the order row, and before any listener call.
          mergePart(o.getPart());
        }
        saveOrder(o);
        fire(orderListeners, l -> l.endProcess(o));
        if (finished) {
          // A finished part goes back to the first free place; when firstFreePlace returns no
          // place above zero, the store is full and only a warning is logged, but finishOrder
          // still fires.
          int place = loadStore().firstFreePlace();
          if (place > 0) {
            setPlace(place, rfid);
            firePart(o.getPart(), place);
          }
          else
            log.warn("Lager voll: Teil " + rfid + " bleibt außerhalb");
          fire(orderListeners, l -> l.finishOrder(o));
        }
      }
      return o;
    }
    catch (SQLException e) {
      throw new RemoteException("problem with the next production step", e);
    }
  }

  /**
   * Saves a new planned order of the variant for the customer, made from a new raw part with that
   * RFID and colour.
   */
  public synchronized Order addOrder(int variantId, int customerId, int rfid, String color)
      throws SQLException {
    // The part row is merged first, so an RFID that already exists is reset to RAW with the new
    // colour before the order refers to it.
    mergePart(new Part(rfid, color, PartState.RAW));
    try (PreparedStatement ps = Database.getConnection().prepareStatement(
        "INSERT INTO orders (product_id, variant_id, customer_id, rfid, color, state) VALUES "
            + "((SELECT product_id FROM variant WHERE id = ?), ?, ?, ?, ?, ?)",
        Statement.RETURN_GENERATED_KEYS)) {
      // variantId is bound twice: once for the subselect that finds the product, once for the
      // variant_id column.
      setValues(ps, variantId, variantId, customerId, rfid, color, OrderState.PLANED.name());
      ps.executeUpdate();
      ResultSet keys = ps.getGeneratedKeys();
      keys.next();
      // The new row is reloaded through loadOrders so the returned order carries product, variant
      // workflow, customer and part.
      return loadOrders("o.id = ?", keys.getInt(1)).get(0);
    }
  }

  /**
   * Hands a machine's request to every ClientListener.
   */
  public void clientRequest(int mid, String name, String ip, String request) {
    // No lock is taken here, since only the listener list is touched.
    fire(clientListeners, l -> l.newClientRequest(mid, name, ip, request));
  }

  @Override
  public void addPartListener(PartListener partListener) throws RemoteException {
    partListeners.add(partListener);
  }

  @Override
  public void addOrderListener(OrderListener orderListener) throws RemoteException {
    orderListeners.add(orderListener);
  }

  @Override
  public void addClientListener(ClientListener clientListener) throws RemoteException {
    clientListeners.add(clientListener);
  }

  /**
   * Only RemoteException is caught; any other exception from a listener ends the loop and reaches
   * the caller.
   */
  private <L> void fire(List<L> listeners, Call<L> call) {
    for (L listener : listeners) {
      try {
        call.to(listener);
      }
      catch (RemoteException e) {
        log.error("problem calling a listener:", e);
      }
    }
  }

  /**
   * part is null when the place is empty.
   */
  private void firePart(Part part, int place) {
    fire(partListeners, l -> l.updatePart(part, place));
  }

  /**
   * The orders that meet the condition, by id, with product, variant and its workflow, customer
   * and part.
   */
  private OrderList loadOrders(String condition, Object... values) throws SQLException {
    OrderList orders = new OrderList();
    // Variants are cached per call by id, so orders of the same variant share one Variant and its
    // steps are queried once.
    Map<Integer, Variant> variants = new HashMap<Integer, Variant>();
    try (PreparedStatement ps = Database.getConnection()
        .prepareStatement(ORDER_SELECT + condition + " ORDER BY o.id")) {
      setValues(ps, values);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        Variant variant = variants.get(rs.getInt(6));
        if (variant == null) {
          variant = loadVariant(rs.getInt(6), rs.getString(8));
          variants.put(rs.getInt(6), variant);
        }
        orders.add(new Order(rs.getInt(1), new Product(rs.getString(7)), variant,
            new Costumer(rs.getString(9), rs.getString(10)), part(rs, 11), rs.getString(2),
            OrderState.valueOf(rs.getString(3)), rs.getInt(4), rs.getBoolean(5)));
      }
    }
    return orders;
  }

  private Variant loadVariant(int id, String name) throws SQLException {
    // The steps are added in step_no order, so the workflow index is the value actStep is compared
    // with.
    Variant variant = new Variant(name);
    try (PreparedStatement ps = Database.getConnection().prepareStatement(
        "SELECT description FROM production_step WHERE variant_id = ? ORDER BY step_no")) {
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        variant.getWorkflow().add(new ProductionStep(rs.getString(1)));
    }
    return variant;
  }

  private Store loadStore() throws SQLException {
    Store store = new Store();
    try (Statement st = Database.getConnection().createStatement()) {
      // Places whose rfid has no part row drop out of the join and stay unset in the Store.
      ResultSet rs = st.executeQuery("SELECT s.place, p.rfid, p.color, p.state FROM store s "
          + "JOIN part p ON p.rfid = s.rfid WHERE s.place BETWEEN 1 AND 6");
      while (rs.next())
        store.setPart(rs.getInt(1), part(rs, 2));
    }
    return store;
  }

  /**
   * The part in the columns rfid, color and state from column col on.
   */
  private static Part part(ResultSet rs, int col) throws SQLException {
    // Reads three adjacent columns from col on: for col 11 the RFID is column 11, the colour 12
    // and the state 13.
    return new Part(rs.getInt(col), rs.getString(col + 1),
        PartState.valueOf(rs.getString(col + 2)));
  }

  private void saveOrder(Order o) throws SQLException {
    // Only state, act_step and step_active are written; the other fields of the order are left as
    // they are in the database.
    update("UPDATE orders SET state = ?, act_step = ?, step_active = ? WHERE id = ?",
        o.getState().name(), o.getActStep(), o.isStepActive(), o.getId());
  }

  /**
   * Inserts the part or updates the one with its RFID.
   */
  private void mergePart(Part part) throws SQLException {
    // H2's MERGE with KEY updates the row with this rfid if there is one and inserts it otherwise.
    update("MERGE INTO part (rfid, color, state) KEY (rfid) VALUES (?, ?, ?)", part.getRfid(),
        part.getWebColor(), part.getPartState().name());
  }

  private void setPlace(int place, Integer rfid) throws SQLException {
    // A null rfid empties the place while keeping its row.
    update("MERGE INTO store (place, rfid) KEY (place) VALUES (?, ?)", place, rfid);
  }

  private static void update(String sql, Object... values) throws SQLException {
    try (PreparedStatement ps = Database.getConnection().prepareStatement(sql)) {
      setValues(ps, values);
      ps.executeUpdate();
    }
  }

  private static void setValues(PreparedStatement ps, Object... values) throws SQLException {
    // JDBC parameters count from 1, so value i binds placeholder i + 1.
    for (int i = 0; i < values.length; i++)
      ps.setObject(i + 1, values[i]);
  }
}
