/*
 * Enumerates five type constants as plain values without fields.
 */
package com.mm.ps.client;

public enum Type {
	TEXT, MAPPING, BYTE, STREAM, OBJECT
}
