// Stand-in for the Kochava SDK's EventParameters: event type, name and price.
package com.kochava.android.tracker;

public class EventParameters {
    public final EventType type;
    public String name;
    public double price;

    public EventParameters(EventType type) {
        this.type = type;
    }

    public EventParameters name(String name) {
        this.name = name;
        return this;
    }

    public EventParameters price(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        return "EventParameters{type=" + type + ", name=" + name + ", price=" + price + "}";
    }
}
