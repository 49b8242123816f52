package com.talsafen.sfly.ui;

/**
 * The main screen's tabs.
 */
enum TabType {
    HOME, FIND, USER, WELFARE
}
