/*
 * Web-side BanInteractor whose processBan has an empty body, so a ban triggers no action here.
 */
package dalmedor.directbans.web.interact;

import java.util.UUID;

import dalmedor.directbans.core.ban.BanInfo;
import dalmedor.directbans.core.interact.BanInteractor;

public class WebBanInteractor implements BanInteractor {
    @Override
    public void processBan(UUID uuid, BanInfo banInfo) {}
}
