/*
 * Receives remote calls for HSADataDistributionServer on the server side and turns each into a
 * local method call. dispatch first settles the operation number: from a per-method hash when
 * opnum is negative, or after checking the whole-interface hash otherwise. It then reads the
 * arguments from the call's input stream in the order the caller wrote them and releases that
 * stream. Finally it invokes the matching server method and writes the result to the result
 * stream. The operations array lists the ten remote signatures at the same indexes used as
 * operation numbers, and getOperations hands out a copy of it. Exceptions thrown by the server
 * methods are not caught here and leave dispatch as they are.
 */
package esac.archive.hsa.dl.hdd.rmi;

/**
 * Skeleton class.
 */
public final class HSADataDistributionServer_Skel implements java.rmi.server.Skeleton {

	/**
	 * Index order is the contract. Entry i must describe the method handled by case i in dispatch,
	 * and callers that send numbered operations depend on the same order.
	 */
	private static final java.rmi.server.Operation[] operations = { 
		new java.rmi.server.Operation("java.lang.String doAsynchronousDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("java.lang.Integer doDeleteRetrieval(esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean)"),
		new java.rmi.server.Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doDirectDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("java.io.File doGetFitsPreviewFile(java.lang.String)"),
		new java.rmi.server.Operation("esac.archive.absi.modules.common.resultbean.ResultBean doGetStandAloneProductsIDs(esac.archive.absi.modules.common.retrievalbean.RetrievalElement, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("java.lang.String doOnDemandReprocessingAsynchronousDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doQueryPostcards(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("float doQuerySize(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doUPDPDataDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
		new java.rmi.server.Operation("java.lang.String getHasAccessForObservation(esac.archive.absi.modules.common.retrievalbean.RetrievalElement, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)")
	};

	/**
	 * Compared with the hash sent on numbered-operation calls. A mismatch means the caller was
	 * built against a different remote interface, so its index numbering cannot be trusted.
	 */
	private static final long interfaceHash = 932510797579014796L;

	/**
	 * obj must be an HSADataDistributionServer. opnum and hash come from the incoming call and
	 * together select one of the ten cases below.
	 */
	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
			throws Exception {

		// A negative opnum means the caller named the method by its own hash instead of an index.
		// Each known hash is mapped to that method's position in operations, and an unknown hash
		// is rejected as an unmarshalling error.
		if (opnum < 0) {
			if (hash == 7412587481163132210L) // doAsynchronousDownload
			{
				opnum = 0;
			} else if (hash == -2419933355780347802L) // doDeleteRetrieval
			{
				opnum = 1;
			} else if (hash == -1611842821500056853L) // doDirectDownload
			{
				opnum = 2;
			} else if (hash == -3917701828047501976L) // doGetFitsPreviewFile
			{
				opnum = 3;
			} else if (hash == 4199101366284698868L) // doGetStandAloneProductsIDs
			{
				opnum = 4;
			} else if (hash == 2108066546706151057L) // doOnDemandReprocessingAsynchronousDownload
			{
				opnum = 5;
			} else if (hash == 7987920346263464935L) // doQueryPostcards
			{
				opnum = 6;
			} else if (hash == 5784874964488460400L) // doQuerySize
			{
				opnum = 7;
			} else if (hash == -4061929255919449656L) // doUPDPDataDownload
			{
				opnum = 8;
			} else if (hash == -8503319345193052864L) // getHasAccessForObservation
			{
				opnum = 9;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else {
			// A non-negative opnum is used directly as the index. That is only meaningful when
			// caller and server agree on the interface, hence the interface hash check.
			if (hash != interfaceHash) {
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
			}
		}

		// If obj is of another class, this cast fails with ClassCastException before any argument
		// is read.
		esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer server = (esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer) obj;
		switch (opnum) {
		// Arguments must be read in the exact order and types the caller wrote them: RetrievalBean
		// first, then UserTO. Either may arrive as null.
		case 0: // doAsynchronousDownload(RetrievalBean, UserTo)
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_UserTo;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();

					var_UserTo = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in
							.readObject();
				} catch (java.io.IOException e) {
					// IOException and ClassNotFoundException, for example a transfer class absent
					// from the server's classpath, both become UnmarshalException with the
					// original cause kept.
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// The input stream must be released before getResultStream is called. Doing it
					// in finally also releases it when unmarshalling fails.
					theCall.releaseInputStream();
				}

				// invoke method
				java.lang.String result = server.doAsynchronousDownload(var_RetrievalBean, var_UserTo);

				// marshal return value
				try {
					// Passing true marks a normal return. An exception from the server method
					// never reaches this point and leaves dispatch for the RMI runtime to report.
					java.io.ObjectOutput out = theCall.getResultStream(true);

					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// One argument only. Its Integer result is an object, so it is written with writeObject,
		// and a null would be sent as null.
		case 1: // doDeleteRetrieval(RetrievalResultbean)
			{
				esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean var_RetrievalResultbean;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_RetrievalResultbean = (esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean) in
							.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				java.lang.Integer result = server.doDeleteRetrieval(var_RetrievalResultbean);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Same two-argument layout as case 0, RetrievalBean then UserTO, only with a
		// RetrievalResultbean result.
		case 2: // doDirectDownload
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_Usr;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();

					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();
					var_Usr = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean result = server
						.doDirectDownload(var_RetrievalBean, var_Usr);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);

					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// The single String is passed straight through. Because doGetFitsPreviewFile returns null,
		// a null File is what gets written below.
		case 3: // doGetFitsPreviewFile(String)
			{
				java.lang.String var_ObsOid;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_ObsOid = (java.lang.String) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				java.io.File result = server.doGetFitsPreviewFile(var_ObsOid);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Reads a RetrievalElement instead of a RetrievalBean, matching the signature at index 4
		// of operations.
		case 4: // doGetStandAloneProductsIDs
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalElement var_RetrievalElement;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_Usr;

				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_RetrievalElement = (esac.archive.absi.modules.common.retrievalbean.RetrievalElement) in
							.readObject();
					var_Usr = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				esac.archive.absi.modules.common.resultbean.ResultBean result = server.doGetStandAloneProductsIDs(
						var_RetrievalElement, var_Usr);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Same argument layout as case 0. The String result comes from the on-demand reprocessing
		// request.
		case 5: // doOnDemandReprocessingAsynchronousDownload(RetrievalBean, UserTo)
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_UserTo;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();

					var_UserTo = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in
							.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				java.lang.String result = server.doOnDemandReprocessingAsynchronousDownload(var_RetrievalBean,
						var_UserTo);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Reads RetrievalBean then UserTO and returns a RetrievalResultbean, in the same shape as
		// case 2.
		case 6: // doQueryPostcards
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_Usr;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();

					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();
					var_Usr = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean result = server
						.doQueryPostcards(var_RetrievalBean, var_Usr);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);

					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// The only case with a primitive result, which changes how the return value is marshalled
		// below.
		case 7: // doQuerySize
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_UserTo;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();

					var_UserTo = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in
							.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				float result = server.doQuerySize(var_RetrievalBean, var_UserTo);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);

					// A primitive float is written with writeFloat rather than writeObject, so the
					// caller must read it back with the matching primitive read, not readObject.
					out.writeFloat(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Same layout as case 2. The server wraps any UPDP failure in RemoteServiceException,
		// which leaves dispatch unmarshalled like any other exception.
		case 8: // doUPDPDataDownload
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalBean var_RetrievalBean;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_Usr;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();

					var_RetrievalBean = (esac.archive.absi.modules.common.retrievalbean.RetrievalBean) in.readObject();
					var_Usr = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean result = server
						.doUPDPDataDownload(var_RetrievalBean, var_Usr);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);

					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Reads RetrievalElement then UserTO. The access result comes back as a String, "2"
		// whenever the server's proprietary check fails.
		case 9: // getHasAccessForObservation
			{
				esac.archive.absi.modules.common.retrievalbean.RetrievalElement var_RetrievalElement;
				esac.archive.absi.interfaces.common.transferobjects.controls.UserTO var_UserTo;
				// unmarshal arguments
				try {
					java.io.ObjectInput in = theCall.getInputStream();

					var_RetrievalElement = (esac.archive.absi.modules.common.retrievalbean.RetrievalElement) in
							.readObject();
					var_UserTo = (esac.archive.absi.interfaces.common.transferobjects.controls.UserTO) in
							.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				// invoke method
				java.lang.String result = server.getHasAccessForObservation(var_RetrievalElement, var_UserTo);

				// marshal return value
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
			}
			break;
		// Reached only by a non-negative opnum outside 0 to 9 that passed the interface hash
		// check. Hash-resolved calls always land on a valid case.
		default:
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}

	/**
	 * Returns a clone so callers cannot replace or reorder entries in the shared static array that
	 * defines the operation numbering.
	 */
	public java.rmi.server.Operation[] getOperations() {
		return operations.clone();
	}

}
