/*
 * Saves items through RecordStoreManager inside the emulated MIDlet, which the harness starts once
 * for the class, then loads them back by store type and name. Writes finish off the test thread,
 * so saveAndWait blocks on the save callback before any test reads. The tests reuse the store
 * names LDData and FCData. The last test clears every store when it ends, so no partial session
 * record is left behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Env;

/**
 * The record store under the emulated device: a saved session and a friend cache load back as
 * they were stored, and deleted stores are gone.
 */
public class RecordStoreTest {

   @BeforeClass
   public static void startMidlet() {
      Env.midlet();
   }

   /** Saves on the worker pool and waits until the write has finished. */
   private static void saveAndWait(ContentItem item) throws InterruptedException {
      // A one-element array gives the anonymous callback a flag it can change, and also serves as
      // the lock that both threads share.
      final boolean[] done = new boolean[1];
      // wake sets the flag and wakes the waiter under the same lock, so the change cannot be
      // missed between the check and the wait.
      RecordStoreManager.getInstance().saveWithCallback(item, new Callback() {
         public void wake() {
            synchronized (done) {
               done[0] = true;
               done.notifyAll();
            }
         }
      });
      synchronized (done) {
         // Waits at most ten seconds, in 100 ms slices. The flag, not the wake-up, ends the loop,
         // so a wake-up that comes before the wait is not lost.
         long end = System.currentTimeMillis() + 10000;
         while (!done[0] && System.currentTimeMillis() < end) {
            done.wait(100);
         }
      }
      // A timeout leaves the flag false and fails here, before a load could read a store whose
      // write has not finished.
      assertTrue("write finished", done[0]);
   }

   @Test
   public void sessionIsSavedAndLoadedBack() throws Exception {
      SessionData session = new SessionData();
      session.setSessionKey("k-1001");
      session.setSecret("s-1001");
      session.setUid(1001);
      session.setExpires(1262340000L);
      saveAndWait(new LDDataRecord(session));

      // loadRecords returns the ContentItem subtype for the store type; for the session store that
      // is an LDDataRecord.
      LDDataRecord loaded = (LDDataRecord) RecordStoreManager.getInstance().loadRecords(StoreType.ldType, "LDData");
      SessionData back = loaded.toSession();
      assertEquals("k-1001", back.getSessionKey());
      assertEquals("s-1001", back.getSecret());
      assertEquals(1001, back.getUid());
      assertEquals(1262340000L, back.getExpires());
      assertTrue(RecordStoreManager.getInstance().listStores(StoreType.ldType).contains("LDData"));

      // Logging out keeps the session store only when asked to.
      RecordStoreManager.getInstance().clearAll(true);
      // clearAll(true) keeps the session store, so loading it still returns a record.
      assertTrue(RecordStoreManager.getInstance().loadRecords(StoreType.ldType, "LDData") != null);
      RecordStoreManager.getInstance().clearAll(false);
      // After clearAll(false) the store is gone, and loadRecords returns null rather than an empty
      // record.
      assertNull(RecordStoreManager.getInstance().loadRecords(StoreType.ldType, "LDData"));
   }

   @Test
   public void friendCacheIsSavedLoadedAndDeleted() throws Exception {
      FriendCacheStore cache = new FriendCacheStore();
      cache.store(new Long(1002), "+15550001002");
      cache.store(new Long(1003), "+15550001003");
      saveAndWait(cache);

      FriendCacheStore loaded = (FriendCacheStore) RecordStoreManager.getInstance().loadRecords(StoreType.fcType,
            "FCData");
      // Phone numbers are looked up by Long user id; an id that was never stored gives null.
      assertEquals("+15550001002", loaded.lookup(new Long(1002)));
      assertEquals("+15550001003", loaded.lookup(new Long(1003)));
      assertNull(loaded.lookup(new Long(1004)));

      // A save with fewer entries replaces the stored ones whole; a larger one after it loads whole.
      FriendCacheStore fewer = new FriendCacheStore();
      fewer.store(new Long(1003), "+15550001003");
      saveAndWait(fewer);
      loaded = (FriendCacheStore) RecordStoreManager.getInstance().loadRecords(StoreType.fcType, "FCData");
      assertNull(loaded.lookup(new Long(1002)));
      // Saving the two-entry cache again after the one-entry save must bring back 1002, so the
      // shorter record set written in between does not limit how many entries are read back.
      saveAndWait(cache);
      loaded = (FriendCacheStore) RecordStoreManager.getInstance().loadRecords(StoreType.fcType, "FCData");
      assertEquals("+15550001002", loaded.lookup(new Long(1002)));

      RecordStoreManager.getInstance().deleteStore(StoreType.fcType, "FCData");
      // After deleteStore a load returns null, as it does after clearAll(false).
      assertNull(RecordStoreManager.getInstance().loadRecords(StoreType.fcType, "FCData"));
   }

   /** A stored session that was only partly written leaves the login form shown anew. */
   @Test
   public void unreadableSessionLeavesLoginForm() throws Exception {
      // The MIDlet opens on a login form. That instance is kept so the later wait can tell a newly
      // built form from it.
      Env.await("first login form", 30000, () -> Ui.view() instanceof LoginForm);
      final ListView before = Ui.view();
      // The session record holds only the key bytes, with no secret, uid or expiry. setItems is
      // empty because this item is only saved here, never filled from a load.
      saveAndWait(new ContentItem("LDData", StoreType.ldType) {
         public Vector getItems() {
            Vector items = new Vector();
            items.addElement("k-1001".getBytes());
            return items;
         }

         public void setItems(Vector items) {
         }
      });
      LoginForm.tryAutoLogin();
      // The wait passes only when a new LoginForm has replaced the old one, not when the old form
      // simply stays on screen.
      Env.await("login form", 10000, () -> Ui.view() instanceof LoginForm && Ui.view() != before);
      // Deletes the partial record so that no later load meets it.
      RecordStoreManager.getInstance().clearAll(false);
   }
}
