/*
 * A plugin that exposes one card: its id, name and version, the ICard itself and an IEvent.
 */
package com.fenrovel.component.provider.impl;

import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.IPlugin;

public interface PluginCard extends IPlugin {
    String getCardId();
    String getCardName();
    ICard getCard();
    IEvent getEvent();
    int getCardVersion();
}
