/*
 * Robolectric tests of small helper classes on a set-up AppCompatActivity: the view inflater, the
 * multi-kind DispatchTask, a popup forwarding helper, a toolbar menu callback, a menu item view, a
 * transition listener, emoji metadata state, saved-state parceling, back callbacks and a One UI
 * version check. Several of these classes choose their behaviour from a byte kind passed to the
 * constructor, and the tests run one instance per kind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperClassesTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void viewInflaterCreatesWidgetsAndCachesConstructorsByBareName() {
        ViewInflater inflater = new ViewInflater();
        for (View view : new View[]{inflater.createEditText(activity, null), inflater.createButton(activity, null),
                inflater.createTextView(activity, null), inflater.createCheckBox(activity, null),
                inflater.createImageView(activity, null)}) {
            assertNotNull(view);
        }
        // createViewByName takes its constructor arguments from this array, so the context goes
        // into slot 0 first.
        inflater.constructorArgs[0] = activity;
        assertTrue(inflater.createViewByName(activity, "TextView", "android.widget.") instanceof TextView);
        // A wrong prefix still gives a TextView, because the cached constructor is found by the
        // bare name "TextView".
        assertTrue(inflater.createViewByName(activity, "TextView", "no.such.") instanceof TextView);
        // java.lang.String is no View, so no view is made.
        assertNull(inflater.createViewByName(activity, "String", "java.lang."));
    }

    @Test
    public void dispatchTaskRunsEachKind() {
        OverflowMenuPresenter presenter = new OverflowMenuPresenter();
        int[] modeChanges = {0};
        presenter.menu = new MenuBuilder();
        presenter.menu.callback = menu -> modeChanges[0]++;
        presenter.menuView = new View(activity);
        OverflowPopup popup = new OverflowPopup(activity);
        popup.anchorView = presenter.menuView;
        DispatchTask open = new DispatchTask(presenter, popup);
        presenter.pendingOpenTask = open;
        // The menu view is not yet in a window, so the popup is not shown, but the pending task is
        // still cleared.
        open.run();
        assertFalse(popup.isShowing());
        assertNull(presenter.pendingOpenTask);
        activity.setContentView(presenter.menuView);
        presenter.pendingOpenTask = open;
        // Once the anchor is attached, the popup shows and becomes the presenter's overflowPopup;
        // each of the two runs told the menu callback once.
        open.run();
        assertTrue(popup.isShowing());
        assertSame(popup, presenter.overflowPopup);
        assertNull(presenter.pendingOpenTask);
        assertEquals(2, modeChanges[0]);

        TypefaceRequest request = new TypefaceRequest();
        request.receiver = new PreloadHelper();
        // Kind 1 gives the typeface to the request's receiver.
        new DispatchTask(request, Typeface.MONOSPACE, (byte) 1).run();
        assertSame(Typeface.MONOSPACE, request.receiver.typeface);

        View view = new View(activity);
        ViewOperation operation = new ViewOperation(view, View.GONE);
        // The first run applies the operation's visibility; the view set back to visible after it
        // stays visible on the second run.
        DispatchTask apply = new DispatchTask(new EffectsController(), new ArrayList<>(List.of(operation)), operation);
        apply.run();
        assertEquals(View.GONE, view.getVisibility());
        view.setVisibility(View.VISIBLE);
        apply.run();
        assertEquals(View.VISIBLE, view.getVisibility());

        Object[] accepted = {null};
        // Kind 3 passes the object to the consumer.
        new DispatchTask((ValueConsumer) value -> accepted[0] = value, "target", (byte) 3).run();
        assertEquals("target", accepted[0]);
    }

    @Test
    public void popupAutoCompleteHelperShowsHiddenPopupWithSpinnerTextLayout() {
        // An RTL text direction resolves only where the app supports RTL.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        CompatSpinner spinner = new CompatSpinner(activity);
        spinner.popup = new DropdownPopup(activity);
        spinner.popup.setAnchorView(spinner);
        activity.setContentView(spinner);
        spinner.setTextDirection(View.TEXT_DIRECTION_RTL);
        spinner.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        // Forwarding shows the popup and copies the spinner's text direction and alignment onto
        // its list.
        PopupAutoCompleteHelper helper = new PopupAutoCompleteHelper(spinner, spinner, spinner.popup);
        assertTrue(helper.onForwardingStarted());
        assertTrue(spinner.popup.isShowing());
        assertEquals(View.TEXT_DIRECTION_RTL, spinner.popup.getListView().getTextDirection());
        assertEquals(View.TEXT_ALIGNMENT_VIEW_END, spinner.popup.getListView().getTextAlignment());
        // Already showing: not shown again.
        spinner.setTextDirection(View.TEXT_DIRECTION_LTR);
        // An already showing popup still returns true, but the new direction is not copied.
        assertTrue(helper.onForwardingStarted());
        assertEquals(View.TEXT_DIRECTION_RTL, spinner.popup.getListView().getTextDirection());
    }

    @Test
    public void toolbarMenuCallbackInvalidatesProvidersUnlessOverflowShows() {
        Toolbar toolbar = new Toolbar(activity);
        int[] creates = {0};
        toolbar.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                creates[0]++;
                menu.add("item");
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                return false;
            }
        });
        ToolbarMenuCallback callback = new ToolbarMenuCallback(toolbar);
        // Selection reports false, and after the mode change the provider's onCreateMenu count is
        // 2.
        assertFalse(callback.onMenuItemSelected(null, null));
        callback.onMenuModeChange(null);
        assertEquals(2, creates[0]);
        activity.setContentView(toolbar);
        toolbar.showOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.isOverflowMenuShowing());
        // While the overflow menu shows, a mode change leaves the providers alone, so the count
        // stays 2.
        callback.onMenuModeChange(null);
        assertEquals(2, creates[0]);
    }

    @Test
    public void menuItemViewImplHoversItsViewsAndForwardsToListener() {
        MenuItemViewImpl impl = new MenuItemViewImpl(activity, null, 0, 0);
        // Item views made by the impl take the impl as their hover listener.
        assertSame(impl, ((HoverMenuItemView) impl.createItemView(activity, true)).hoverListener);
        MenuBuilder menu = new MenuBuilder();
        // With no listener set, forwarding does nothing and must not throw.
        impl.onItemClicked(menu, null);
        List<Object> calls = new ArrayList<>();
        impl.listener = new MenuPresenterCallback() {
            @Override
            public void onItemClicked(MenuBuilder m, MenuItem item) {
                calls.add(m);
            }

            @Override
            public void onItemChanged(MenuBuilder m, MenuItemImpl item) {
                calls.add(m);
            }
        };
        impl.onItemClicked(menu, null);
        impl.onItemChanged(menu, null);
        assertEquals(List.of(menu, menu), calls);
    }

    @Test
    public void groupTransitionListenerReleasesLayoutOnceAndDetaches() {
        FrameLayout root = new FrameLayout(activity);
        root.suppressLayout(true);
        ViewTransition transition = new ViewTransition();
        GroupTransitionListener listener = new GroupTransitionListener(root);
        transition.listeners.add(listener);
        // Pause releases the layout suppression, resume sets it again, and end releases it and
        // removes the listener from the transition.
        listener.onTransitionPause();
        assertFalse(root.isLayoutSuppressed());
        listener.onTransitionResume();
        assertTrue(root.isLayoutSuppressed());
        listener.onTransitionEnd(transition);
        assertFalse(root.isLayoutSuppressed());
        assertTrue(transition.listeners.isEmpty());

        GroupTransitionListener canceled = new GroupTransitionListener(root);
        root.suppressLayout(true);
        // After cancel, a later end leaves suppression as it is, so each listener releases the
        // layout only once.
        canceled.onTransitionCancel(transition);
        assertFalse(root.isLayoutSuppressed());
        root.suppressLayout(true);
        canceled.onTransitionEnd(transition);
        assertTrue(root.isLayoutSuppressed());
    }

    /** A flatbuffer table at 8 whose vtable (at 0, vtableSize bytes) may list field 1 (a byte). */
    private static EmojiTrieNode node(int vtableSize, int value) {
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // Field 1's vtable slot is at byte 6, so a vtable size of 6 ends before it and the field
        // reads as absent.
        buffer.putShort(0, (short) vtableSize).putShort(2, (short) 8).putShort(6, (short) 4);
        buffer.putInt(8, 8).put(12, (byte) value);
        return new EmojiTrieNode(() -> new MetadataTable(buffer, 8));
    }

    @Test
    public void emojiInputStateReadsVariationSelectorFieldAndResets() {
        EmojiInputState state = new EmojiInputState(node(8, 1));
        assertTrue(state.hasVariationSelector());
        state.currentState = node(8, 0);
        assertFalse(state.hasVariationSelector());
        state.currentState = node(6, 1);
        // With the field absent, only lastCodePoint 0xFE0F, variation selector 16, makes the check
        // true.
        assertFalse(state.hasVariationSelector());
        state.lastCodePoint = 0xFE0F;
        assertTrue(state.hasVariationSelector());
        state.position = 3;
        state.state = 2;
        // reset goes back to baseState with position 0 and state 1 but keeps lastCodePoint.
        state.reset();
        assertSame(state.baseState, state.currentState);
        assertEquals(0, state.position);
        assertEquals(1, state.state);
        assertEquals(0xFE0F, state.lastCodePoint);
    }

    @Test
    public void parcelableSavedStateAndTextRoundTripThroughCreator() {
        ParcelableText text = new ParcelableText();
        text.text = "abc";
        ParcelableSavedState saved = new ParcelableSavedState(AbsSavedState.EMPTY_STATE);
        saved.state = text;
        Parcel parcel = Parcel.obtain();
        // Write, rewind, then read through CREATOR; the nested text comes back, and the super
        // state is the same EMPTY_STATE object.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableSavedState read = ParcelableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("abc", ((ParcelableText) read.state).text);
        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }

    @Test
    public void backInvokeCallbackCallsTheTargetOfItsKind() {
        StringBuilder calls = new StringBuilder();
        // Kind 0 calls the ActivityDelegate, kind 1 the BackCallbackTarget and kind 2 the
        // Runnable.
        new BackInvokeCallback((ActivityDelegate) () -> calls.append("delegate "), (byte) 0).onBackInvoked();
        new BackInvokeCallback((BackCallbackTarget) () -> calls.append("target "), (byte) 1).onBackInvoked();
        new BackInvokeCallback((Runnable) () -> calls.append("runnable"), (byte) 2).onBackInvoked();
        assertEquals("delegate target runnable", calls.toString());
    }

    @Test
    public void oneUiVersionCheckIsFalseAndCachedWithoutTheProperty() {
        OneUiVersionCheck check = new OneUiVersionCheck();
        // Without the One UI property the version is cached as -1 and the check fails; a cached
        // 40100 passes, so the cache is read and not the property.
        assertFalse(check.isSupported());
        assertEquals(Long.valueOf(-1), check.oneUiVersion);
        check.oneUiVersion = 40100L;
        assertTrue(check.isSupported());
    }
}
