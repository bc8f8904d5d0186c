/*
 * Remote callback that receives each client request with its id, name, IP and request text.
 */
package de.weldavan;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClientListener  extends Remote {
  void newClientRequest(int mid, String name, String ip, String request) throws RemoteException;

}
