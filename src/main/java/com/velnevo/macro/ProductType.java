/*
 * Product variants that MacroManager stores as the current product type.
 */
package com.velnevo.macro;

public enum ProductType {  Opal, Amber }
