/*
 * Serializable holder of the product name read with an order.
 */
package de.weldavan.data.objects;

import java.io.Serializable;

public class Product implements Serializable {

  private static final long serialVersionUID = 1873006520186744162L;

  private String            name;

  public Product(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
