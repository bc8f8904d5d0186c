/*
 * Processing state of a part: RAW or FINISH.
 */
package de.weldavan.data.objects;

public enum PartState {
  RAW,
  FINISH
}
