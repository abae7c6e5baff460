-- Query manager test data (OIDs 1-99). PACS observation 1342200001 (proprietary to owner1, products
-- at three levels), public SPIRE observation 1342200002, parallel observation 1342200003 (PACS
-- and SPIRE sharing a product), and UPDP requests 1 (active), 2 (inactive) and 3 (active).
INSERT INTO INSTRUMENT VALUES (1, 'PACS'), (2, 'SPIRE'), (3, 'HIFI');
INSERT INTO OBSERVING_MODE VALUES (1, 'PacsPhoto', 'PacsPhoto'), (2, 'SpirePhotoLargeScan', 'SpirePhotometer');
INSERT INTO OBSERVATION VALUES (1, '1342200001', 1, 1, TRUE), (2, '1342200002', 2, 2, TRUE),
  (3, '1342200003', 1, 1, TRUE), (4, '1342200003', 2, 2, TRUE);
INSERT INTO ARCHIVED_OBSERVATION VALUES
  (1, '1342200001', 2, 'SPG v14.2.0', 'target/test-repository/postcards/1342200001.jpg', TIMESTAMP '2030-01-01 00:00:00', 'owner1'),
  (2, '1342200002', 1, 'SPG v13.0.0', NULL, TIMESTAMP '2012-01-01 00:00:00', NULL),
  (3, '1342200003', 1, 'SPG v14.2.0', NULL, TIMESTAMP '2031-01-01 00:00:00', 'owner3'),
  (4, '1342200003', 1, 'SPG v14.2.0', NULL, TIMESTAMP '2029-01-01 00:00:00', 'owner3');
INSERT INTO PRODUCT VALUES
  (1, 'urn:hsa:herschel.ia.obs.ObservationContext:1', 2, 'hpacs1342200001_obs.xml', 'herschel.ia.obs.ObservationContext', 'target/test-repository/1342200001/obs.xml', 'owner1'),
  (2, 'urn:hsa:herschel.ia.pal.ListContext:2', 2, 'hpacs_10_level1.fits.gz', 'herschel.ia.pal.ListContext', 'target/test-repository/1342200001/level1.fits.gz', 'owner1'),
  (3, 'urn:hsa:herschel.ia.pal.ListContext:3', 2, 'hpacs_20_level2.fits.gz', 'herschel.ia.pal.ListContext', 'target/test-repository/1342200001/level2.fits.gz', 'owner1'),
  (4, 'urn:hsa:herschel.ia.pal.ListContext:4', 2, 'hpacs_05_level0_5.fits.gz', 'herschel.ia.pal.ListContext', 'target/test-repository/1342200001/level0_5.fits.gz', 'owner1'),
  (5, 'urn:hsa:herschel.ia.pal.ListContext:5', 2, 'hpacs_aux.fits.gz', 'herschel.ia.pal.ListContext', 'target/test-repository/1342200001/aux.fits.gz', 'owner1'),
  (6, 'urn:hsa:herschel.ia.pal.ListContext:6', 1, 'hpacs_20_shared.fits.gz', 'herschel.ia.pal.ListContext', 'target/test-repository/1342200003/shared.fits.gz', 'owner3');
INSERT INTO OBSERVATION_PRODUCT VALUES (1, 1, ''), (1, 2, 'level1/HPPAVG'), (1, 3, 'level2/HPPMAP'),
  (1, 4, 'level0_5/HPPRAW'), (1, 5, 'auxiliary/pointing'), (3, 6, 'level2/HPPMAP'), (4, 6, 'level2/HPPMAP');
INSERT INTO IMPORT_LOG VALUES ('obs_1342200001.xml', 'SPG v14.2.0');
INSERT INTO UPDP_REQUEST VALUES (1, 'updp_request_1.xml', 'KeywordOne', 'doc/readme_1.pdf', TRUE),
  (2, 'updp_request_2.xml', 'KeywordTwo', NULL, FALSE), (3, 'updp_request_3.xml', 'KeywordThree', NULL, TRUE);
INSERT INTO UPDP_FILE_TYPE VALUES (1, 'image'), (2, 'spectrum'), (3, 'cube'), (4, 'postcard');
INSERT INTO UPDP_FILES VALUES (1, 1, 1, 'image_1.fits'), (2, 1, 2, 'spectrum_1.fits'), (3, 1, 3, 'cube_1.fits'),
  (4, 1, 4, 'postcard_1.jpg'), (5, 2, 1, 'image_2.fits'), (6, 3, 1, 'image_3.fits');
INSERT INTO UPDP_FILES_OBSERVATION VALUES (1, '1342200001', 'PACS'), (2, '1342200001', 'PACS'),
  (5, '1342200001', 'PACS'), (3, '1342200002', 'SPIRE'), (6, '1342200002', 'SPIRE');
INSERT INTO UPDP_REQUEST_CATALOG VALUES (1, 'catalogue_1.csv', 'J/A+A/1/1');
