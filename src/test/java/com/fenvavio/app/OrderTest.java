/*
 * Parses order JSON with Gson, which accepts the unquoted names and single quotes used here, and
 * checks the "(platform mark#id)" label that platformWithId builds and the int flag behind
 * isPaidDone.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvavio.app.entity.Order;
import com.fenvavio.app.util.Cts;
import com.google.gson.Gson;

import org.junit.Test;

/** Orders as the app receives them: JSON parsed with Gson. */
public class OrderTest {
  private static Order order(String json) {
    return new Gson().fromJson(json, Order.class);
  }

  @Test
  public void labelsPlatformMarkAndId() {
    // The mark is trimmed and put before '#'. A dayId of '0' or an empty dayId falls back to
    // platform_oid.
    assertEquals("(饿了么 mark#123)", order("{platform:" + Cts.PLAT_ELEME.id + ",es_mark_name:' mark ',platform_dayId:'123'}").platformWithId());
    assertEquals("(饿了么 #9001)", order("{platform:" + Cts.PLAT_ELEME.id + ",platform_dayId:'0',platform_oid:'9001'}").platformWithId());
    assertEquals("(饿了么 #9001)", order("{platform:" + Cts.PLAT_ELEME.id + ",platform_dayId:'',platform_oid:'9001'}").platformWithId());
  }

  @Test
  public void blanksLongJddjIdsOnly() {
    // A nine-digit dayId is blanked only for PLAT_JDDJ. Eight digits stay, and PLAT_BD keeps nine.
    assertEquals("(京东到家 #)", order("{platform:" + Cts.PLAT_JDDJ.id + ",platform_dayId:'123456789'}").platformWithId());
    assertEquals("(京东到家 #12345678)", order("{platform:" + Cts.PLAT_JDDJ.id + ",platform_dayId:'12345678'}").platformWithId());
    assertEquals("(饿百 #123456789)", order("{platform:" + Cts.PLAT_BD.id + ",platform_dayId:'123456789'}").platformWithId());
  }

  @Test
  public void bdOrderFromElemeIsLabelledEleme() {
    // A PLAT_BD order with eb_order_from 2 takes the PLAT_ELEME name in its label.
    assertEquals("(饿了么 #5)", order("{platform:" + Cts.PLAT_BD.id + ",eb_order_from:2,platform_dayId:'5'}").platformWithId());
  }

  @Test
  public void paidDoneReadsTheIntFlag() {
    assertTrue(order("{paid_done:1}").isPaidDone());
    assertFalse(order("{paid_done:0}").isPaidDone());
  }
}
