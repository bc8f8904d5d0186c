package de.weldavan;

import de.weldavan.data.objects.Part;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PartListener extends Remote {

  /**
   * Reports a changed part together with the id of its order.
   */
  public void updatePart(Part part, int orderid) throws RemoteException;

}
