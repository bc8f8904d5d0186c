package de.weldavan.data.objects;

import java.io.Serializable;

public class Store implements Serializable {

  private static final long serialVersionUID = 2921796679877092907L;

  /**
   * Fixed set of six places; an empty place holds null.
   */
  private Part[]            places           = new Part[6];

  /**
   * The part in a place 1..6, or null.
   */
  public Part getPart(int place) {
    return places[place - 1];
  }

  public void setPart(int place, Part part) {
    places[place - 1] = part;
  }

  /**
   * The place 1..6 of the part with that RFID, or 0 when it is not in the store.
   */
  public int placeOf(int rfid) {
    for (int i = 0; i < places.length; i++)
      if (places[i] != null && places[i].getRfid() == rfid)
        return i + 1;
    return 0;
  }

  /**
   * The lowest empty place 1..6, or 0 when the store is full.
   */
  public int firstFreePlace() {
    for (int i = 0; i < places.length; i++)
      if (places[i] == null)
        return i + 1;
    return 0;
  }
}
