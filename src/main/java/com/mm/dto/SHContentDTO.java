package com.mm.dto;

import java.io.Serializable;

/**
 * A content item the shopping helper shows.
 */
public class SHContentDTO implements Serializable {
}
