package net.dravafen.papertrell.bookshelf;

/**
 * The actions at which the shelf can ask for a login. Each has a level; the login is asked for
 * when the action's level is at least PapyrusConst.FORCE_LOGIN_TYPE, so a level-1 setting asks at
 * download and at opening, a level-2 setting only at opening.
 */
public enum EnumForceLogin {
    DOWNLOAD(1),
    OPENTITLE(2);

    private final int loginType;

    EnumForceLogin(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
