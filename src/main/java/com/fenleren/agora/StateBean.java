package com.fenleren.agora;

/**
 * Event posted on EventBus when the app comes back to the front (disPlay true) or goes to the
 * background (disPlay false); the floating call window listens for it.
 */
public class StateBean {
    private boolean disPlay;

    public boolean isDisPlay() {
        return disPlay;
    }

    public void setDisPlay(boolean disPlay) {
        this.disPlay = disPlay;
    }

    @Override
    public String toString() {
        return "StateBean{disPlay=" + disPlay + "}";
    }
}
