/* Stand-in for Wandoujia's game SDK: a payment's result. */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
}
