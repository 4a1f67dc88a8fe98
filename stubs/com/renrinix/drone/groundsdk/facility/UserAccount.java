/* Stand-in for the drone SDK: the user account the drone data is bound to. */
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.internal.Component;

public class UserAccount extends Component {
    public enum AnonymousDataPolicy { ALLOW_UPLOAD, DENY_UPLOAD }

    public enum AccountlessPersonalDataPolicy { ALLOW_UPLOAD, DENY_UPLOAD }

    private String provider;
    private String accountId;
    private AccountlessPersonalDataPolicy personalDataPolicy;
    private AnonymousDataPolicy anonymousDataPolicy;

    public void set(String accountProvider, String accountId, AccountlessPersonalDataPolicy policy) {
        provider = accountProvider;
        this.accountId = accountId;
        personalDataPolicy = policy;
        notifyChanged();
    }

    public void set(String accountProvider, String accountId) {
        set(accountProvider, accountId, AccountlessPersonalDataPolicy.DENY_UPLOAD);
    }

    public void clear(AnonymousDataPolicy policy) {
        provider = null;
        accountId = null;
        anonymousDataPolicy = policy;
        notifyChanged();
    }

    /* stand-in reads for tests */
    public String getAccountProvider() { return provider; }

    public String getAccountId() { return accountId; }

    public AccountlessPersonalDataPolicy getPersonalDataPolicy() { return personalDataPolicy; }

    public AnonymousDataPolicy getAnonymousDataPolicy() { return anonymousDataPolicy; }
}
