/*
 * Shows a list of actors one page at a time, keeping as children only the pages around the current
 * one. The previous page sits one width (or height) before the centre, the current page is
 * centred, and the next page sits one step after. invalidatePages rebuilds that layout from
 * currentPageIndex and runs after every change to pages, size or direction. nextPage and
 * previousPage, also reached by fling gestures, pick the new index and add the wrap-around page
 * when looping. They then slide every child one step with runTransition and notify listeners, and
 * each slide ends by calling invalidatePages again.
 */
package com.selrerio.fightoffaliens.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * A {@link Group} that implements functionality similar to Android's ViewPager.
 */
public class PageView<T extends Actor> extends Group {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    static final float TRANSITION_TIME = 1.0F;

    private Array<T> pages;

    private Array<OnPageIndexChangedListener> listeners;

    /**
     * HORIZONTAL or VERTICAL; the layout and transition code treat any other value as vertical.
     */
    private int direction = HORIZONTAL;

    private int currentPageIndex = 0;

    private boolean isLoop = false;

    /**
     * Flipped only around runTransition in previousPage so that slide runs the other way; it is
     * restored before any layout reads it.
     */
    private boolean isReverse = false;

    public PageView(Array<T> pages) {
        this.pages = pages;
        this.listeners = new Array<OnPageIndexChangedListener>();

        invalidatePages();

        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Only the velocity along the paging axis counts: negative goes to the next page,
                // positive to the previous, and zero does nothing.
                float velocity = isHorizontal() ? velocityX : velocityY;
                if (velocity < 0) {
                    nextPage();
                } else if (velocity > 0) {
                    previousPage();
                }
            }
        });
    }

    /**
     * Creates an empty PageView
     */
    public PageView() {
        this(new Array<T>());
    }

    /**
     * @return The current page displayed.
     */
    public T currentPage() {
        return getPage(currentPageIndex);
    }

    /**
     * Animate to the next page if there's one after the current page.
     */
    public void nextPage() {
        // Rebuilding first snaps any slide still running to its finished layout, so the children
        // moved below are those around the current index.
        invalidatePages();

        int index = currentPageIndex + 1;
        // Past the end the index wraps to 0 when looping; otherwise it falls back to the current
        // index and the call returns. With one page, even looping gives index 0 and returns.
        if (index >= pages.size) {
            if (isLoop) {
                index = 0;
            }
            else {
                index--;
            }
        }
        if (currentPageIndex == index) {
            return;
        }
        if (index < currentPageIndex) {
            // Looping round: the first page is laid out where the next page would be, so the
            // slide brings it in.
            addActor(pages.first());
            // Centred one width to the right (or one height up), e.g. at x = 720 for a width of
            // 480, which the slide of -480 brings to 240.
            pages.first().setPosition(getWidth() / 2 + (isHorizontal() ? getWidth() : 0),
                    getHeight() / 2 + (isHorizontal() ? 0 : getHeight()), Align.center);
        }
        currentPageIndex = index;
        runTransition();
        triggerListeners();
    }

    /**
     * Animate to the previous page if there's one before the current page.
     */
    public void previousPage() {
        invalidatePages();

        int index = currentPageIndex - 1;
        // Before the first page the index wraps to the last one when looping; otherwise it returns
        // to the current index and the call ends.
        if (index < 0) {
            if (isLoop) {
                index = pages.size - 1;
            }
            else{
                index++;
            }
        }
        if (currentPageIndex == index) {
            return;
        }
        if (index > currentPageIndex) {
            // Looping round: the last page is laid out where the previous page would be.
            addActor(pages.peek());
            pages.peek().setPosition(getWidth() / 2 - (isHorizontal() ? getWidth() : 0),
                    getHeight() / 2 - (isHorizontal() ? 0 : getHeight()), Align.center);
        }
        currentPageIndex = index;

        // runTransition reads isReverse only while building its actions, so flipping it just
        // around the call makes this slide move by +width (or +height).
        isReverse = !isReverse;
        runTransition();
        isReverse = !isReverse;
        triggerListeners();
    }

    /**
     * Listeners hear only of changes made by nextPage and previousPage; setCurrentPageIndex and
     * setPages do not call this.
     */
    private void triggerListeners() {
        for (OnPageIndexChangedListener listener : listeners) {
            listener.onChanged(currentPageIndex, pages.size);
        }
    }

    private void runTransition() {
        float offsetFactor = isReverse ? -1 : 1;
        for (final Actor actor : getChildren()) {
            if (actor == null) {
                continue;
            }
            MoveByAction moveByAction = new MoveByAction();
            if (direction == HORIZONTAL) {
                moveByAction.setAmountX(-getWidth() * offsetFactor);
            } else {
                moveByAction.setAmountY(-getHeight() * offsetFactor);
            }
            moveByAction.setInterpolation(Interpolation.circleOut);
            moveByAction.setDuration(PageView.TRANSITION_TIME);

            // When a slide ends, the runnable rebuilds the layout around the new currentPageIndex,
            // which also clears the actions of every child.
            RunnableAction runnableAction = new RunnableAction();
            runnableAction.setRunnable(new Runnable() {
                @Override
                public void run() {
                    invalidatePages();
                }
            });

            actor.addAction(new SequenceAction(moveByAction, runnableAction));
        }
    }

    /**
     * Adds a page at a certain index.
     */
    public void insertPage(int index, T page) {
        pages.insert(index, page);
        invalidatePages();
    }

    public void addPages(Array<T> pages) {
        this.pages.addAll(pages);
        invalidatePages();
    }

    /**
     * Returns null for any index outside the list, which invalidatePages relies on to skip missing
     * neighbours at either end.
     */
    public T getPage(int index) {
        if (index < 0 || index >= pages.size) {
            return null;
        }
        return pages.get(index);
    }

    public void addPage(T page) {
        pages.add(page);
        invalidatePages();
    }

    public void removePage(T page) {
        pages.removeValue(page, true);
        invalidatePages();
    }

    public T removePageAt(int index) {
        if (index < 0 || index >= pages.size) {
            return null;
        }
        T page = pages.removeIndex(index);
        invalidatePages();
        return page;
    }

    public T removeLastPage() {
        // On an empty list this asks for index -1 and so returns null.
        return removePageAt(pages.size - 1);
    }

    /**
     * Returns the live list rather than a copy, so edits made through it are laid out only once
     * invalidatePages is called.
     */
    public Array<T> getPages() {
        return pages;
    }

    /**
     * Replaces the list and restarts at the first page without notifying listeners.
     */
    public void setPages(Array<T> pages) {
        this.pages = pages;
        currentPageIndex = 0;
        invalidatePages();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidatePages();
    }

    public boolean isHorizontal() {
        return direction == HORIZONTAL;
    }

    public void invalidatePages() {
        // Actions are reset and cleared so an interrupted slide does not keep moving a page after
        // it is repositioned below.
        for (final Actor actor : getChildren()) {
            if (actor == null) {
                continue;
            }
            for (Action action : actor.getActions()) {
                action.reset();
            }
            actor.clearActions();
        }

        clearChildren();

        // Out-of-range indexes are clamped, e.g. 5 with three pages becomes 2. With no pages,
        // clamp(0, 0, -1) yields -1, so every getPage call below returns null and nothing is
        // added.
        currentPageIndex = MathUtils.clamp(currentPageIndex, 0, pages.size - 1);

        T currentPage = currentPage();
        T previousPage = getPage(currentPageIndex - 1);
        T nextPage = getPage(currentPageIndex + 1);

        // With a width of 480, the previous page is centred at x = -240, the current at 240 and
        // the next at 720.
        float xOffset = isReverse ? -getWidth() : getWidth();
        float yOffset = isReverse ? -getHeight() : getHeight();

        if (previousPage != null) {
            addActor(previousPage);
            if (direction == HORIZONTAL) {
                previousPage.setX(getWidth() / 2 - xOffset, Align.center);
                previousPage.setY(getHeight() / 2, Align.center);
            } else {
                previousPage.setX(getWidth() / 2, Align.center);
                previousPage.setY(getHeight() / 2 - yOffset, Align.center);
            }
        }

        if (currentPage != null) {
            addActor(currentPage);
            currentPage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }

        if (nextPage != null) {
            addActor(nextPage);
            if (direction == HORIZONTAL) {
                // Equivalent to centring the next page at getWidth() / 2 + xOffset.
                nextPage.setX((getWidth() - nextPage.getWidth()) / 2 + xOffset);
                nextPage.setY(getHeight() / 2, Align.center);
            } else {
                nextPage.setX(getWidth() / 2, Align.center);
                nextPage.setY((getHeight() - nextPage.getHeight()) / 2 + yOffset);
            }
        }
    }

    public void addPageIndexChangedListener(OnPageIndexChangedListener listener) {
        listeners.add(listener);
    }

    public void removePageIndexChangedListener(OnPageIndexChangedListener listener) {
        listeners.removeValue(listener, true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Offsets are whole widths and heights, so a resize must rebuild the layout.
        invalidatePages();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Jumps without a slide or listener call; invalidatePages clamps out-of-range values.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
        invalidatePages();
    }

    /**
     * Read only when a page change is requested, so no relayout is needed.
     */
    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public int getPageCount() {
        return pages.size;
    }

    public boolean isLastPage() {
        return currentPageIndex == pages.size - 1;
    }

    public boolean isFirstPage() {
        return currentPageIndex == 0;
    }

    public interface OnPageIndexChangedListener {
        /**
         * @param pageIndex The new page's index.
         * @param pageCount The page count to indicate there are pages before
         *                  and after the page shown.
         */
        void onChanged(int pageIndex, int pageCount);
    }
}
