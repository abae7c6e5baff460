-- User-provided data (UPDP): OIDs 500-599. Files lie in target/test-repository/updp/<xml file>/,
-- written by UpdpDownloadTest.
-- 500: image, spectrum, cube, postcard, one catalogue; 501: an image, two catalogues, no postcard;
-- 502: no catalogue, its document missing from the repository, a file for each instrument of
-- the parallel observation 1342500003;
-- 503: an inactive request of observation 1342500001.
INSERT INTO UPDP_FILE_TYPE VALUES (500, 'image'), (501, 'spectrum'), (502, 'cube'), (503, 'postcard');
INSERT INTO UPDP_REQUEST VALUES (500, 'req500', 'kwA', 'docA.pdf', TRUE), (501, 'req501', 'kwB', 'docB.pdf', TRUE),
  (502, 'req502', 'kwC', 'docC.pdf', TRUE), (503, 'req503', 'kwOld', 'docOld.pdf', FALSE);
INSERT INTO UPDP_FILES VALUES (500, 500, 500, 'a_img.fits'), (501, 500, 501, 'a_spec.fits'),
  (502, 500, 502, 'a_cube.fits'), (503, 500, 503, 'a_pc.png'), (510, 501, 500, 'b_img.fits'),
  (520, 502, 500, 'c_pacs.fits'), (521, 502, 500, 'c_spire.fits'), (530, 503, 500, 'old.fits');
INSERT INTO UPDP_FILES_OBSERVATION VALUES (500, '1342500001', 'PACS'), (501, '1342500001', 'PACS'),
  (502, '1342500002', 'PACS'), (503, '1342500001', 'PACS'), (510, '1342500002', 'SPIRE'),
  (520, '1342500003', 'PACS'), (521, '1342500003', 'SPIRE'), (530, '1342500001', 'PACS');
INSERT INTO UPDP_REQUEST_CATALOG VALUES (500, 'a_cat.fits', 'J/A+A/1'), (501, 'b_cat1.fits', 'J/A+A/2'),
  (501, 'b_cat2.fits', 'J/A+A/3');
INSERT INTO OBSERVATION (OBSERVATION_OID, OBSERVATION_ID, IS_ACTIVE_VERSION) VALUES (500, '1342500003', TRUE),
  (501, '1342500003', TRUE);
