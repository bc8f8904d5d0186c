package de.weldavan.data.objects;

import java.io.Serializable;

/**
 * The customer of an order and the person to contact there.
 */
public class Costumer implements Serializable {

  private static final long serialVersionUID = 2450906313711592281L;

  private String            name;
  private String            contact;

  public Costumer(String name, String contact) {
    this.name = name;
    this.contact = contact;
  }

  public String getName() {
    return name;
  }

  public String getContact() {
    return contact;
  }
}
