package com.talsafen.sfly.ui;

/**
 * The old drawer's net-control entry: the per-app net control screen.
 */
public class NetControlActivity extends NetworkedControlActivity {
}
