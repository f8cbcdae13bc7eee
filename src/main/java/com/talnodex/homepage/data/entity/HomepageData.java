package com.talnodex.homepage.data.entity;

/**
 * The home page subscriptions as the home page list request returns them.
 */
public class HomepageData extends HomePageSettings {
}
