/*
 * Remote interface of the MES service. It queries orders by state, refreshes the parts in store,
 * saves a part, advances the production step of the part with a given RFID, and registers
 * listeners for part, order and client events.
 */
package de.weldavan;

import de.weldavan.data.objects.OrderList;
import de.weldavan.data.objects.OrderState;
import de.weldavan.data.objects.Part;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MesService extends Remote {

  public OrderList getAllOrdersByState(OrderState state) throws RemoteException;

  public void refreshAllPartsInStore() throws RemoteException;

  public void savePart(Part part) throws Exception;

  public void nextProductionStep(int rfid) throws RemoteException;

  public void addPartListener(PartListener partListener) throws RemoteException;

  public void addOrderListener(OrderListener orderListener) throws RemoteException;
  
  public void addClientListener(ClientListener clientListener) throws RemoteException;

}
