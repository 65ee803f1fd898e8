package com.cy.yyjia.sdk.listener;

/**
 * Extra SDK features; none reports through it yet.
 */
public interface ExtraListener {
}
