package com.mm.dto;

import java.io.Serializable;

/**
 * A product a customer wishes for.
 */
public class WishListDTO implements Serializable {
}
