// Replacement of the support library (not its published build): common base of the binary storage services.
package net.myvietnam.mvncore.service.impl;

import net.myvietnam.mvncore.service.BinaryStorageService;

public abstract class BinaryStorageServiceImplBase implements BinaryStorageService {
}
