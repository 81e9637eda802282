/*
 * Declares a model contract for submitting a role's type entity and its sub-role entity together
 * in a single call.
 */
package com.obtazo.sdk.sdk_core.module.ui.handle.model.imodel;

import com.obtazo.sdk.sdk_core.module.entity.RoleTypeEntity;
import com.obtazo.sdk.sdk_core.module.entity.SubRoleEntity;

public interface IW43RoleModel {

    void submitRoleInfo(RoleTypeEntity roleTypeEntity, SubRoleEntity subRoleEntity);

}
