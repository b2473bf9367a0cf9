package com.fenvavio.app.entity;

import java.io.Serializable;

/**
 * One line of an Order's items.
 */
public class Item implements Serializable {
}
