/*
 * An empty abstract class with no members or supertype.
 */
package com.britezo.parenting.application;

public abstract class ParentingBaseMarker {
}
