/*
 * Three no-argument hooks; PartnerPayReloadRunnable calls onRefresh after reloading an amount.
 */
package com.solletia.player.activity.account;

public interface AccountActions
{
    void onRefresh();
    void onCancel();
    void onDone();
}
