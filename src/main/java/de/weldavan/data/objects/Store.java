package de.weldavan.data.objects;

import java.io.Serializable;

public class Store implements Serializable {

  private static final long serialVersionUID = 2921796679877092907L;

  /**
   * Fixed set of six places; an empty place holds null.
   */
  private Part[]            places           = new Part[6];
}
