-- Downloads (OIDs 100-199). Files lie in target/test-repository, written by DownloadTest.
-- 100: public PACS observation 1342100100 with a postcard, a request file and products at two
-- levels; 101: observation proprietary to user dl till 2999, with a browse FITS product (105);
-- 102: proprietary to another user; 103: public, no postcard; 104: public PACS photometer
-- observation with two versions of one map (110, 111); 105: SPIRE photometer observation.
INSERT INTO INSTRUMENT VALUES (100, 'PACS'), (101, 'SPIRE');
INSERT INTO OBSERVING_MODE VALUES (100, 'PacsPhotoDL', 'Pacs Photometer'), (101, 'SpirePhotoDL', 'Photometer');
INSERT INTO OBSERVATION VALUES (100, '1342100100', 100, 100, TRUE), (101, '1342100101', 101, 101, TRUE),
  (102, '1342100102', 100, 100, TRUE), (103, '1342100103', 100, 100, TRUE), (104, '1342100104', 100, 100, TRUE),
  (105, '1342100105', 101, 101, TRUE);
INSERT INTO ARCHIVED_OBSERVATION VALUES
  (100, '1342100100', 3, 'SPG v14.2.0', 'target/test-repository/postcards/1342100100.jpg', TIMESTAMP '2010-01-01 00:00:00', NULL),
  (101, '1342100101', 1, 'SPG v14.2.0', 'target/test-repository/postcards/1342100101.jpg', TIMESTAMP '2999-01-01 00:00:00', 'dl'),
  (102, '1342100102', 1, 'SPG v14.2.0', 'target/test-repository/postcards/1342100102.jpg', TIMESTAMP '2999-01-01 00:00:00', 'other'),
  (103, '1342100103', 1, 'SPG v14.2.0', NULL, TIMESTAMP '2010-01-01 00:00:00', NULL),
  (104, '1342100104', 1, 'SPG v14.2.0', NULL, TIMESTAMP '2010-01-01 00:00:00', NULL),
  (105, '1342100105', 1, 'SPG v14.2.0', NULL, TIMESTAMP '2010-01-01 00:00:00', NULL);
INSERT INTO PRODUCT VALUES
  (100, 'urn:hsa:herschel.ia.obs.ObservationContext:100', 3, 'hpacs1342100100_obs.fits', 'herschel.ia.obs.ObservationContext', 'target/test-repository/products/hpacs1342100100_obs.fits', NULL),
  (101, 'urn:hsa:herschel.ia.pal.ListContext:101', 1, 'hpacs1342100100_20hppmapb.fits', 'herschel.ia.pal.ListContext', 'target/test-repository/products/hpacs1342100100_20hppmapb.fits', NULL),
  (102, 'urn:hsa:herschel.ia.pal.ListContext:102', 1, 'hpacs1342100100_20hppmapr.fits', 'herschel.ia.pal.ListContext', 'target/test-repository/products/hpacs1342100100_20hppmapr.fits', NULL),
  (103, 'urn:hsa:herschel.ia.pal.ListContext:103', 1, 'hpacs1342100100_10hppavg.fits', 'herschel.ia.pal.ListContext', 'target/test-repository/products/hpacs1342100100_10hppavg.fits', NULL),
  (105, 'urn:hsa:herschel.ia.dataset.Product:105', 1, 'hspire1342100101_browse.fits', 'herschel.ia.dataset.Product', 'target/test-repository/products/hspire1342100101_browse.fits', NULL),
  (110, 'urn:hsa:herschel.ia.dataset.Product:110', 1, 'hpacs_1342100104_20hpppmapb_1400000000000.fits.gz', 'herschel.ia.dataset.Product', 'target/test-repository/standalone/hpacs_1342100104_20hpppmapb_1400000000000.fits.gz', NULL),
  (111, 'urn:hsa:herschel.ia.dataset.Product:111', 2, 'hpacs_1342100104_20hpppmapb_1500000000000.fits.gz', 'herschel.ia.dataset.Product', 'target/test-repository/standalone/hpacs_1342100104_20hpppmapb_1500000000000.fits.gz', NULL),
  (120, 'urn:hsa:herschel.ia.dataset.Product:120', 1, 'hspireplw1342100105_20pxmp_1400000000000.fits.gz', 'herschel.ia.dataset.Product', 'target/test-repository/standalone/hspireplw1342100105_20pxmp_1400000000000.fits.gz', NULL),
  (121, 'urn:hsa:herschel.ia.dataset.Product:121', 1, 'hspireplw1342100105_20ssopmp_1400000000000.fits.gz', 'herschel.ia.dataset.Product', 'target/test-repository/standalone/hspireplw1342100105_20ssopmp_1400000000000.fits.gz', NULL);
INSERT INTO OBSERVATION_PRODUCT VALUES (100, 100, '/1342100100'), (100, 101, '/1342100100/level2/HPPPMAPB'),
  (100, 102, '/1342100100/level2/HPPPMAPR'), (100, 103, '/1342100100/level1/HPPAVG'), (101, 105, '/1342100101/browse'),
  (104, 110, '/1342100104/level2/HPPPMAPB'), (104, 111, '/1342100104/level2/HPPPMAPB'),
  (105, 120, '/1342100105/level2/psrcPLW'), (105, 121, '/1342100105/level2/extdPLW');
INSERT INTO IMPORT_LOG VALUES ('1342100100-herschel.ia.obs.ObservationContext-3.xml', 'SPG v14.2.0'),
  ('../1342100100-escape.xml', 'SPG v14.2.0');
