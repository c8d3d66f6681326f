package com.obralix.ad;

/**
 * An ad format of the game, registered with AdHelper.addCommonAd so that it follows the game's
 * pause, resume and destroy.
 */
public abstract class BaseAd {
    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
