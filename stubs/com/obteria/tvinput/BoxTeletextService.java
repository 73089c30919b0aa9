// Stands in for the box's full-page teletext service. It carries the pages described in
// teletext-pages.txt (a test resource next to this class): teletext is available when there are
// any. While teletext is on it shows the pages asked for (page 100 first), by number, colour key
// or subpage, and tells the client what it searches and displays, or that a page is not broadcast.
package com.obteria.tvinput;

import android.os.RemoteException;

import com.obteria.amw.teletext.ITeletextCallback;
import com.obteria.amw.teletext.ITeletextService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class BoxTeletextService extends ITeletextService.Stub {
    /** Page number to {subpages, red, green, yellow, blue}. */
    private final Map<Integer, int[]> pages = new HashMap<>();
    private final Map<Integer, String> titles = new HashMap<>();
    private ITeletextCallback callback;
    private boolean running;
    private boolean mixMode;
    private boolean holdMode;
    private int page = 100;
    private int subpage = 1;
    /** What the box's teletext screen shows in its header: the page number typed, or the page shown. */
    public String screen = "";

    BoxTeletextService() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BoxTeletextService.class.getResourceAsStream("teletext-pages.txt")))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    String[] f = line.split(" ", 7);
                    int[] links = new int[5];
                    for (int i = 0; i < 5; i++) {
                        links[i] = Integer.parseInt(f[i + 1]);
                    }
                    pages.put(Integer.parseInt(f[0]), links);
                    titles.put(Integer.parseInt(f[0]), f[6]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void connect(ITeletextCallback cb) throws RemoteException {
        callback = cb;
        cb.onTeletextServiceUpdated(this);
        cb.onTeletextAvailabilityChanged(!pages.isEmpty());
    }

    private void show(int newPage, int newSubpage) throws RemoteException {
        if (!running) {
            return;
        }
        callback.onTeletextSearchingPage(newPage, newSubpage);
        int[] links = pages.get(newPage);
        if (links == null || newSubpage < 1 || newSubpage > links[0]) {
            screen = newPage + " not broadcast";
            callback.onTeletextPageNotBroadcasted(newPage, newSubpage);
            return;
        }
        page = newPage;
        subpage = newSubpage;
        screen = page + " " + subpage + "/" + links[0] + " " + titles.get(page);
        callback.onTeletextNewPageDisplayed(page, subpage);
    }

    @Override
    public void enableTeletext() throws RemoteException {
        running = true;
        show(page, subpage);
    }

    @Override
    public void disableTeletext() {
        running = false;
        screen = "";
    }

    @Override
    public void selectPage(int page) throws RemoteException {
        show(page, 1);
    }

    @Override
    public void selectPageAndSubpage(int page, int subpage) throws RemoteException {
        show(page, subpage);
    }

    @Override
    public void useMixMode(boolean useMixMode) {
        mixMode = useMixMode;
    }

    @Override
    public boolean getMixModeConfiguration() {
        return mixMode;
    }

    @Override
    public void useHoldMode(boolean isOnHold) throws RemoteException {
        holdMode = isOnHold;
        callback.onTeletextHoldChanged(isOnHold);
    }

    @Override
    public boolean getHoldModeConfiguration() {
        return holdMode;
    }

    @Override
    public void onRedKeyPressed() throws RemoteException {
        show(pages.get(page)[1], 1);
    }

    @Override
    public void onGreenKeyPressed() throws RemoteException {
        show(pages.get(page)[2], 1);
    }

    @Override
    public void onYellowKeyPressed() throws RemoteException {
        show(pages.get(page)[3], 1);
    }

    @Override
    public void onBlueKeyPressed() throws RemoteException {
        show(pages.get(page)[4], 1);
    }

    @Override
    public void goNextSubpage() throws RemoteException {
        show(page, subpage % pages.get(page)[0] + 1);
    }

    @Override
    public void goPreviousSubpage() throws RemoteException {
        int count = pages.get(page)[0];
        show(page, (subpage + count - 2) % count + 1);
    }

    @Override
    public void displayPageNumber(int pageNumber, int subpage) {
        screen = pageNumber + (subpage < 0 ? "-" : String.valueOf(subpage)) + "-";
    }
}
