/*
 * Remote callback for order events: an order starts, finishes or changes, and a process step
 * begins or ends. Each call passes the order.
 */
package de.weldavan;

import de.weldavan.data.objects.Order;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface OrderListener extends Remote {

  public void startOrder(Order o) throws RemoteException;

  public void finishOrder(Order o) throws RemoteException;

  public void updateOrder(Order o) throws RemoteException;

  public void startProcess(Order o) throws RemoteException;

  public void endProcess(Order o) throws RemoteException;

}
