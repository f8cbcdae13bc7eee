/*
 * Keeps one lazily created registry of CardFactory instances and asks them, newest first, to build
 * a card or confirm a type. The constructor registers DefaultCardFactory, so it sits at index 0
 * and is consulted only after every factory added later has returned null or false.
 */
package com.talnodex.im.smartmessage.card;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.util.ArrayList;
import java.util.List;

public class CardFactoryRegistry {

    private static volatile CardFactoryRegistry instance;

    private List<CardFactory> factories = new ArrayList<>();

    private CardFactoryRegistry() {
        //add the default factory first
        register(new DefaultCardFactory());
    }

    public static CardFactoryRegistry getInstance() {
        if (instance == null) {
            synchronized (CardFactoryRegistry.class) {
                if (instance == null) {
                    instance = new CardFactoryRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Uses contains, so a factory equal to one already present is ignored. Returns this so calls
     * can be chained.
     */
    public CardFactoryRegistry register(CardFactory factory) {
        if (!factories.contains(factory)) {
            factories.add(factory);
        }
        return this;
    }

    public SmartMessageCard createCard(CardRecord entity) {
        SmartMessageCard card = null;
        // Walks from the last index down to 0 and stops at the first non-null card. For example,
        // with [default, custom] the custom factory is tried first. Returns null if every factory
        // returns null.
        int i = factories.size() - 1;
        while (i >= 0) {
            CardFactory factory = factories.get(i);
            card = factory.createCard(entity);
            if (card != null) {
                break;
            }
            i--;
        }
        return card;
    }

    public SmartMessageCard createCard(IMCardEntity entity) {
        SmartMessageCard card = null;
        int i = factories.size() - 1;
        while (i >= 0) {
            CardFactory factory = factories.get(i);
            card = factory.createCard(entity);
            if (card != null) {
                break;
            }
            i--;
        }
        return card;
    }

    public boolean supportsType(int type) {
        // Same newest-first walk; the result is false only when no factory accepts the type.
        int i = factories.size() - 1;
        boolean supported = false;
        while (i >= 0) {
            CardFactory factory = factories.get(i);
            supported = factory.supportsType(type);
            if (supported) {
                break;
            }
            i--;
        }
        return supported;
    }

}
