/*
 * Tests the audit queue that holds role assignments and function-permission changes on a domain's
 * built-in roles until they are approved or discarded. Each test runs as a fresh reviewer in a
 * fresh domain, with thread and session state set up before and the session closed after. Requests
 * are queued by the audit logic, listed with their operation type, applied by the audit calls and
 * dropped by the delete calls.
 */
package com.callaria.acm.authorization;

import static com.callaria.acm.authorization.RoleTestFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.authorization.entity.AuditRoleFunctionPerm;
import com.callaria.acm.authorization.entity.AuditableRoleSubject;
import com.callaria.acm.authorization.logic.AuthorizeLogicManager;
import com.callaria.acm.authorization.logic.impl.RoleAuditLogicImpl;
import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The role audit queue on a domain's built-in roles ("admin@domainId": pending ids "admin@domainId@subjectId"). */
public class RoleAuditTest {

	private final RoleAuditLogicImpl audit = AuthorizeLogicManager.getInstance().getRoleAuditLogic();
	private Domain domain;
	private User reviewer;
	private String sessionId;

	@BeforeClass
	public static void start() {
		AcmContext.start();
	}

	/** What the request filter sets up: the current user, the ACM session and its current domain. */
	@Before
	public void actAsAReviewerInANewDomain() {
		domain = addDomain();
		reviewer = addUser(null);
		sessionId = openSession(reviewer);
		// Setting these on the thread lets queued records name the reviewer as operator and lets
		// pending lists be read for the new domain.
		CommonUtil.setCurrentAuthentication(CommonUtil.getAuthenticationBySessionId(sessionId));
		CommonUtil.setAcmSessionId(sessionId);
		CurrentDomainHolder.setCurrentDomain(sessionId, domain);
	}

	@After
	public void clearTheThreadAndSession() {
		closeSession(sessionId);
	}

	@Test
	public void pendingAssignmentsToABuiltInRoleAreAppliedOrRejected() {
		String admin = "admin@" + domain.getId();
		User approved = addUser(null), rejected = addUser(null);
		// Both assignments are queued, not applied: the count is of queued requests, and the user
		// does not hold the role yet.
		assertEquals(2, audit.assignRoleToSubjects(admin, new String[] { approved.getId(), rejected.getId() }));
		assertFalse(roleLogic().hasRole(approved.getId(), admin));

		List<AuditableObject> pending = audit.getAuditRoleSubjects(null, null);
		assertEquals(2, pending.size());
		AuditableRoleSubject first = (AuditableRoleSubject) pending.get(0);
		assertEquals("域管理员", first.getRoleSubject().getRoleName());
		// The test expects operation type 1 for an assignment request and 3 for an unassignment
		// further down.
		assertEquals(1, first.getOperationType());
		assertTrue(first.getOperationUser().contains(reviewer.getAccount()));
		assertTrue(asList(approved.getName(), rejected.getName()).contains(first.getRoleSubject().getSubjectName()));

		// Approving the pair of admin and approved applies that assignment, and the rejected
		// request stays pending.
		audit.auditRoleSubject(new String[] { admin }, new String[] { approved.getId() });
		assertTrue(roleLogic().hasRole(approved.getId(), admin));
		// a later request on the same pair replaces the pending one
		audit.unassignRoleFromSubjects(admin, new String[] { rejected.getId() });
		pending = audit.getAuditRoleSubjects(null, null);
		assertEquals(1, pending.size());
		assertEquals(3, pending.get(0).getOperationType());
		// Deleting by pending id discards the request without applying it, so rejected never gets
		// the role.
		audit.deleteAuditRoleSubjects(new String[] { admin + "@" + rejected.getId() });
		assertTrue(audit.getAuditRoleSubjects(null, null).isEmpty());
		assertFalse(roleLogic().hasRole(rejected.getId(), admin));

		// an approved unassignment removes the role
		audit.unassignRolesFromSubject(new String[] { admin }, approved.getId());
		// The role is still held while the unassignment waits for approval.
		assertTrue(roleLogic().hasRole(approved.getId(), admin));
		audit.auditRoleSubject(new String[] { admin }, new String[] { approved.getId() });
		assertFalse(roleLogic().hasRole(approved.getId(), admin));
		assertTrue(audit.getAuditRoleSubjects(null, null).isEmpty());
	}

	@Test
	public void pendingFunctionPermissionChangesOfABuiltInRoleAreAppliedOrRejected() {
		String secMan = "secMan@" + domain.getId();
		String approved = addFunctionPermission(null), rejected = addFunctionPermission(null);
		assertEquals(2, audit.addFunctionPermissionsToRole(secMan, new String[] { approved, rejected }));
		// Queued permission changes leave the role without any permission until approved.
		assertTrue(roleLogic().getFunctionPermssions(secMan).isEmpty());

		List<AuditableObject> pending = audit.getAuditRoleFunctionPerms(null, null);
		assertEquals(2, pending.size());
		AuditRoleFunctionPerm first = (AuditRoleFunctionPerm) pending.get(0);
		assertEquals("域安全员", first.getRoleFunctionPerm().getRoleName());
		// The pending record's permission name is expected to be "perm " followed by the
		// permission id.
		assertEquals("perm " + first.getRoleFunctionPerm().getPermissionId(), first.getRoleFunctionPerm().getPermissionName());

		audit.auditRoleFunctionPermission(new String[] { secMan }, new String[] { approved });
		audit.deleteAuditRoleFunctionPerms(new String[] { secMan + "@" + rejected });
		assertEquals(asList(approved), ids(roleLogic().getFunctionPermssions(secMan)));
		assertTrue(audit.getAuditRoleFunctionPerms(null, null).isEmpty());

		// Removal is queued too, with operation type 3, and is applied only once approved.
		audit.removeFunctionPermissionsFromRole(secMan, new String[] { approved });
		assertEquals(3, audit.getAuditRoleFunctionPerms(null, null).get(0).getOperationType());
		audit.auditRoleFunctionPermission(new String[] { secMan }, new String[] { approved });
		assertTrue(roleLogic().getFunctionPermssions(secMan).isEmpty());
	}

	@Test
	public void emptyOrMismatchedIdsAreRejected() {
		String[] one = { "x" }, two = { "x", "y" };
		// Each call must be rejected: an empty role id, null subject, permission or approval
		// arrays, and role and id arrays of different lengths.
		assertRejected(() -> audit.assignRoleToSubjects("", one), () -> audit.assignRolesToSubject(one, null),
				() -> audit.addFunctionPermissionsToRole("x", null), () -> audit.auditRoleSubject(one, null),
				() -> audit.auditRoleSubject(one, two), () -> audit.auditRoleFunctionPermission(two, one));
	}
}
