/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.dalsavel.tsm.tct.citybus.struct;

public class ConfigParameter {
}
