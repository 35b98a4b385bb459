package net.dravafen.papertrell.sociallayer;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;

/**
 * Screen of the shelf's "about" pages. Started with the int extra "nodeValue" naming the page
 * (5 = about subscriptions, from SubscriptionActivity). The page content comes from
 * SocialLayer.getAboutContent and is cached at PAPYRUS_BOOKSHELF_BASE_DIRECTORY/About.xml.
 * Only the class is in place so far; the screen itself is not yet written.
 */
public class AboutActivity extends PapyrusBaseLibraryActivity {
}
