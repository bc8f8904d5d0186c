package de.weldavan;

import de.weldavan.data.objects.Part;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PartListener extends Remote {

  /**
   * Reports a changed part together with its store place 1..6; the part is null when the place
   * has become empty.
   */
  public void updatePart(Part part, int place) throws RemoteException;

}
