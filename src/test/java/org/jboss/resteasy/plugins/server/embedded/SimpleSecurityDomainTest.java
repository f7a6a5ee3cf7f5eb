/*
 * Checks SimpleSecurityDomain: a user added with a password and roles authenticates and reports
 * exactly those roles. A role added separately applies to a principal by its name. A wrong
 * password or an unknown user throws SecurityException.
 */
package org.jboss.resteasy.plugins.server.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.Principal;

import org.junit.Test;

public class SimpleSecurityDomainTest
{
   @Test
   public void authenticatesUsersAndAnswersTheirRoles()
   {
      SimpleSecurityDomain domain = new SimpleSecurityDomain();
      domain.addUser("ann", "secret", new String[]{"admin", "user"});
      domain.addRoles("guest", new String[]{"bob"});

      Principal ann = domain.authenticate("ann", "secret");
      assertEquals("ann", ann.getName());
      assertTrue(domain.isUserInRole(ann, "admin"));
      assertTrue(domain.isUserInRole(ann, "user"));
      assertFalse(domain.isUserInRole(ann, "guest"));
      // bob was given only a role, never a password, yet a principal built from the name alone is
      // in guest.
      assertTrue(domain.isUserInRole(new SimplePrincipal("bob"), "guest"));
      assertFalse(domain.isUserInRole(ann, "never-added"));

      assertThrows(SecurityException.class, () -> domain.authenticate("ann", "wrong"));
      assertThrows(SecurityException.class, () -> domain.authenticate("nobody", "secret"));
   }
}
