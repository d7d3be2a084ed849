/*
 * Runs on its own thread: sends code 4 to the fragment's handler, reloads the partner amount,
 * triggers onRefresh, then sends code 5.
 */
package com.solletia.player.activity.account;

class PartnerPayReloadRunnable implements Runnable
{

    final PartnerPayListener listener;

    PartnerPayReloadRunnable(PartnerPayListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        listener.fragment.handler.sendEmptyMessage(4);
        listener.fragment.loadAmount(listener.partnerId);
        listener.fragment.accountActions.onRefresh();
        listener.fragment.handler.sendEmptyMessage(5);
    }
}
