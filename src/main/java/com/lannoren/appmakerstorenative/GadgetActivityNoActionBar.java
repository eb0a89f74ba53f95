package com.lannoren.appmakerstorenative;

/**
 * Like GadgetActivity, but no action bar is set up: the layout's toolbar stays hidden.
 */
public class GadgetActivityNoActionBar extends GadgetActivity {
}
